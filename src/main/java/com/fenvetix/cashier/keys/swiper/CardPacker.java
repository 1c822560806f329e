/*
 * Builds DataPacket objects from EMV TlvData for three purposes: a full online set, a short set
 * and a script-result set. Each method starts from a fresh PacketFactory.create packet and puts
 * values under numeric tag ids. SwiperInfo turns these packets into bytes for its icc55, ICC and
 * scpic55 strings.
 */
package com.fenvetix.cashier.keys.swiper;

import android.util.Log;

import com.b.device.tlv.TlvData;
import com.vendor.device.packet.DataPacket;
import com.vendor.device.util.PacketFactory;

public class CardPacker {

    /**
     * Some fields are always put, the others only when non-null. The two amounts are parsed as
     * int and formatted with length 12, and the app version number with length 4. A non-numeric
     * value, or one beyond int range, throws NumberFormatException.
     */
    public static DataPacket packOnline(TlvData cardData) {
        DataPacket dataPacket = PacketFactory.create();
        dataPacket.put(40742, cardData.getCryptogram());
        String flag = String.valueOf(cardData.getCryptogramInfo());
        // Here the cryptogram info byte goes in as a one-element byte array, whereas packSimple
        // puts in its decimal string.
        dataPacket.put(40743, new byte[]{cardData.getCryptogramInfo()});
        dataPacket.put(40720, cardData.getIssuerAppData());
        dataPacket.put(40759, cardData.getUnpredictableNumber());
        dataPacket.put(40758, cardData.getTransactionCounter());
        dataPacket.put(149, cardData.getVerificationResults());
        dataPacket.put(154, cardData.getTransactionDate());
        // The transaction type is put as its decimal text via String.valueOf.
        dataPacket.put(156, String.valueOf(cardData.getTransactionType()));
        if (cardData.getAmount() != null) {
            dataPacket.put(40706, PacketFactory.formatNumeric(Integer.parseInt(cardData.getAmount()), 12, true));
        }
        if (cardData.getCurrencyCode() != null) {
            dataPacket.put(24362, cardData.getCurrencyCode());
        }
        if (cardData.getInterchangeProfile() != null) {
            dataPacket.put(130, cardData.getInterchangeProfile());
        }
        if (cardData.getCountryCode() != null) {
            dataPacket.put(40730, cardData.getCountryCode());
        }
        if (cardData.getOtherAmount() != null) {
            dataPacket.put(40707, PacketFactory.formatNumeric(Integer.parseInt(cardData.getOtherAmount()), 12, true));
        }
        dataPacket.put(40755, cardData.getTerminalCapabilities());
        dataPacket.put(40756, cardData.getCvmResults());
        if (cardData.getTerminalType() != null) {
            dataPacket.put(40757, cardData.getTerminalType());
        }
        if (cardData.getIfdSerialNumber() != null) {
            // The serial string becomes bytes through String.getBytes, so the platform default
            // charset applies.
            dataPacket.put(40734, cardData.getIfdSerialNumber().getBytes());
        }
        dataPacket.put(132, cardData.getDedicatedFileName());
        if (cardData.getAppVersionNumber() != null) {
            dataPacket.put(40713, PacketFactory.formatNumeric(Integer.parseInt(cardData.getAppVersionNumber()), 4, true));
        }
        dataPacket.put(40769, cardData.getSequenceCounter());
        return dataPacket;
    }

    /**
     * Puts six fields with no null checks, all of which packOnline also sets; none of the optional
     * fields are included.
     */
    public static DataPacket packSimple(TlvData cardData) {
        DataPacket dataPacket = PacketFactory.create();
        dataPacket.put(40743, String.valueOf(cardData.getCryptogramInfo()));
        dataPacket.put(40758, cardData.getTransactionCounter());
        dataPacket.put(40759, cardData.getUnpredictableNumber());
        dataPacket.put(149, cardData.getVerificationResults());
        dataPacket.put(154, cardData.getTransactionDate());
        dataPacket.put(156, String.valueOf(cardData.getTransactionType()));
        return dataPacket;
    }

    /**
     * Returns null when cardData is null or its script result is null or empty, so callers must
     * check. An exception during packing is only logged, and the partly filled packet is still
     * returned.
     */
    public static DataPacket packScriptData(TlvData cardData) {
        DataPacket dataPacket = PacketFactory.create();
        // The null and empty checks come before any other use, so cardData is never dereferenced
        // when it is null.
        if (cardData == null || cardData.getScriptResult() == null || cardData.getScriptResult().length == 0) {
            dataPacket = null;
        } else {
            try {
                dataPacket.put(40742, cardData.getCryptogram());
                dataPacket.put(40720, cardData.getIssuerAppData());
                dataPacket.put(40759, cardData.getUnpredictableNumber());
                dataPacket.put(40758, cardData.getTransactionCounter());
                dataPacket.put(149, cardData.getVerificationResults());

                // If the date, AIP, country code or IFD serial number is not set, put an empty tag.
                if (cardData.getTransactionDate() == null) {
                    dataPacket.put(154, new byte[0]);
                } else {
                    dataPacket.put(154, cardData.getTransactionDate());
                }
                if (cardData.getInterchangeProfile() == null) {
                    dataPacket.put(130, new byte[0]);
                } else {
                    dataPacket.put(130, cardData.getInterchangeProfile());
                }
                if (cardData.getCountryCode() == null) {
                    if (cardData.getCountryCode() != null) {
                        dataPacket.put(40730, cardData.getCountryCode() == null ? "" : cardData.getCountryCode());
                    } else {
                        dataPacket.put(40730, new byte[0]);
                    }
                } else {
                    dataPacket.put(40730, cardData.getCountryCode());
                }
                dataPacket.put(40755, cardData.getTerminalCapabilities());
                if (cardData.getIfdSerialNumber() == null) {
                    if (cardData.getIfdSerialNumber() != null) {
                        dataPacket.put(40734, cardData.getIfdSerialNumber().getBytes());
                    } else {
                        dataPacket.put(40734, new byte[0]);
                    }
                } else {
                    dataPacket.put(40734, cardData.getIfdSerialNumber().getBytes());
                }
                // The script result goes in last, so an exception in any earlier put leaves it out
                // of the returned packet.
                dataPacket.put(57137, cardData.getScriptResult());
            } catch (Exception e) {
                Log.e("ICfiedConstructor", "scpicc55 error", e);
            }
        }
        return dataPacket;
    }

    /**
     * The argument is ignored; the method returns a fresh packet from the factory.
     */
    public static DataPacket createEmpty(TlvData cardData) {
        return PacketFactory.create();
    }

}

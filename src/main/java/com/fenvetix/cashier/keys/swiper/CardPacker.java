package com.fenvetix.cashier.keys.swiper;

import android.util.Log;

import com.b.device.tlv.TlvData;
import com.vendor.device.packet.DataPacket;
import com.vendor.device.util.PacketFactory;

/**
 * Builds DataPackets from TlvData under fixed numeric tags.
 */
public class CardPacker {

    /**
     * Some fields are always put, the others only when non-null. hint and code are parsed as int
     * and formatted with length 12, and reference with length 4. A non-numeric value, or one
     * beyond int range, throws NumberFormatException.
     */
    public static DataPacket packOnline(TlvData cardData) {
        DataPacket dataPacket = PacketFactory.create();
        dataPacket.put(40742, cardData.getPayload());
        String flag = String.valueOf(cardData.getFlag());
        // Here the flag goes in as a single raw byte. packSimple puts its decimal string under the
        // same tag.
        dataPacket.put(40743, new byte[]{cardData.getFlag()});
        dataPacket.put(40720, cardData.getIccData());
        dataPacket.put(40759, cardData.getRawResponse());
        dataPacket.put(40758, cardData.getSessionKey());
        dataPacket.put(149, cardData.getChecksum());
        dataPacket.put(154, cardData.getLabel());
        dataPacket.put(156, String.valueOf(cardData.getIndex()));
        if (cardData.getHint() != null) {
            dataPacket.put(40706, PacketFactory.formatNumeric(Integer.parseInt(cardData.getHint()), 12, true));
        }
        if (cardData.getTitle() != null) {
            dataPacket.put(24362, cardData.getTitle());
        }
        if (cardData.getSignature() != null) {
            dataPacket.put(130, cardData.getSignature());
        }
        if (cardData.getSerial() != null) {
            dataPacket.put(40730, cardData.getSerial());
        }
        if (cardData.getCode() != null) {
            dataPacket.put(40707, PacketFactory.formatNumeric(Integer.parseInt(cardData.getCode()), 12, true));
        }
        dataPacket.put(40755, cardData.getNonce());
        dataPacket.put(40756, cardData.getTagValue());
        if (cardData.getDescription() != null) {
            dataPacket.put(40757, cardData.getDescription());
        }
        if (cardData.getAlias() != null) {
            // getBytes uses the platform default charset.
            dataPacket.put(40734, cardData.getAlias().getBytes());
        }
        dataPacket.put(132, cardData.getMac());
        if (cardData.getReference() != null) {
            dataPacket.put(40713, PacketFactory.formatNumeric(Integer.parseInt(cardData.getReference()), 4, true));
        }
        dataPacket.put(40769, cardData.getExtra());
        return dataPacket;
    }

    /**
     * The smaller packet used by SwiperInfo.getIccData. The flag is stored as its decimal text.
     */
    public static DataPacket packSimple(TlvData cardData) {
        DataPacket dataPacket = PacketFactory.create();
        dataPacket.put(40743, String.valueOf(cardData.getFlag()));
        dataPacket.put(40758, cardData.getSessionKey());
        dataPacket.put(40759, cardData.getRawResponse());
        dataPacket.put(149, cardData.getChecksum());
        dataPacket.put(154, cardData.getLabel());
        dataPacket.put(156, String.valueOf(cardData.getIndex()));
        return dataPacket;
    }

    /**
     * Returns null when cardData is null or its cipher is null or empty, so callers must check. An
     * exception during packing is only logged, and the partly filled packet is still returned.
     */
    public static DataPacket packScriptData(TlvData cardData) {
        DataPacket dataPacket = PacketFactory.create();
        if (cardData == null || cardData.getCipher() == null || cardData.getCipher().length == 0) {
            dataPacket = null;
        } else {
            try {
                dataPacket.put(40742, cardData.getPayload());
                dataPacket.put(40720, cardData.getIccData());
                dataPacket.put(40759, cardData.getRawResponse());
                dataPacket.put(40758, cardData.getSessionKey());
                dataPacket.put(149, cardData.getChecksum());

                // If label, signature, serial or alias is not set, put an empty tag.
                if (cardData.getLabel() == null) {
                    dataPacket.put(154, new byte[0]);
                } else {
                    dataPacket.put(154, cardData.getLabel());
                }
                if (cardData.getSignature() == null) {
                    dataPacket.put(130, new byte[0]);
                } else {
                    dataPacket.put(130, cardData.getSignature());
                }
                if (cardData.getSerial() == null) {
                    if (cardData.getSerial() != null) {
                        dataPacket.put(40730, cardData.getSerial() == null ? "" : cardData.getSerial());
                    } else {
                        dataPacket.put(40730, new byte[0]);
                    }
                } else {
                    dataPacket.put(40730, cardData.getSerial());
                }
                dataPacket.put(40755, cardData.getNonce());
                if (cardData.getAlias() == null) {
                    if (cardData.getAlias() != null) {
                        dataPacket.put(40734, cardData.getAlias().getBytes());
                    } else {
                        dataPacket.put(40734, new byte[0]);
                    }
                } else {
                    dataPacket.put(40734, cardData.getAlias().getBytes());
                }
                dataPacket.put(57137, cardData.getCipher());
            } catch (Exception e) {
                Log.e("ICfiedConstructor", "scpicc55 error", e);
            }
        }
        return dataPacket;
    }

    /**
     * The argument is ignored; the packet is always new and empty.
     */
    public static DataPacket createEmpty(TlvData cardData) {
        return PacketFactory.create();
    }

}

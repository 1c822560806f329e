/*
 * Holds the data gathered from one card swipe: tracks, masked PAN, PIN, KSN, card serial and ICC
 * strings taken from TlvData. setCardData fills the chip-card fields at once by packing with
 * CardPacker and passing the bytes through Decryptor. The getters for the ICC and scpic55 strings
 * repack cardData each time they are called. reset clears the swipe fields for reuse, and
 * resetScpicState clears only the script-result state.
 */
package com.fenvetix.cashier.keys.swiper;

import android.util.Log;

import com.b.device.tlv.TlvData;
import com.vendor.device.packet.DataPacket;
import com.vendor.device.util.PacketFactory;

import lib.security.crypto.codec.util.Decryptor;

import java.io.Serializable;

public class SwiperInfo implements Serializable {
  CardType cardType;
  private String typeName;
  private String tcValue;
  String rnd;
  String encTracks;
  String maskedPan;
  String pin;
  String ksn;
  String chnType;
  String posEmc;
  String cardSn;
  String track2;
  TlvData cardData;
  String icc55;
  String track1;
  private String icc;
  /**
   * Gates getScpic55Data; when false, that method returns "" without packing anything.
   */
  private boolean ifRetScpic55;

  /**
   * Strings start as "" so getters such as getPin and getMaskedPanDisplay do not hit null; tcValue
   * and typeName stay null until they are set.
   */
  public SwiperInfo() {
    super();
    rnd = "";
    icc = "";
    encTracks = "";
    maskedPan = "";
    pin = "";
    ksn = "";
    chnType = "";
    posEmc = "";
    cardSn = "";
    track2 = "";
    icc55 = "";
    track1 = "";
    ifRetScpic55 = false;
  }

  /**
   * chnType is set before anything can throw, so it holds "02101" even after a failure. Any
   * exception is only logged, and the fields not yet reached keep their old values. For example, a
   * failure while decoding track 2 leaves cardSn, posEmc, icc55 and maskedPan unchanged.
   */
  private void initCardData() {
    try {
        chnType = "02101";

        Decryptor codec = new Decryptor();

        // track 2
        byte[] hash = cardData.getTrack2();
        if (hash != null) {
            // The track 2 bytes go through two PacketFactory.decode calls before decrypt; a null
            // track leaves track2 as it was.
            byte[] hashValue = PacketFactory.decode(hash);
            byte[] buf = PacketFactory.decode(hashValue, false);
            track2 = new String(codec.decrypt(buf));
        }

        // card serial no
        cardSn = cardData.getCardSequenceNumber();

        // ic flag
        posEmc = "1";

        // icc55
        byte[] packed = CardPacker.packOnline(cardData).toBytes();
        // The String is built from the decrypt output using the platform default charset.
        icc55 = new String(codec.decrypt(packed));

        // masked pan
        maskedPan = cardData.getMaskedPan();
    } catch (Exception e) {
      Log.e("**", "Exception", e);
    }
  }

  // Get encrypted track info.
  public String getEncTracks() {
    return encTracks;
  }

  /**
   * A null data reaches initCardData, where the resulting NullPointerException is caught and
   * logged, after chnType has already been set.
   */
  public void setCardData(TlvData data) {
    this.cardData = data;
    initCardData();
  }

  public void setCardType(CardType type) {
    cardType = type;
  }

  public void setEncTracks(String encTracks) {
    this.encTracks = encTracks;
  }

  // Set if return scpic55.
  public void setIfRetScpic55(boolean ifRetScpic55) {
    this.ifRetScpic55 = ifRetScpic55;
  }

  // Get masked card number.
  public String getMaskedPanDisplay() {
    // replaceAll treats "X" as a regex, so every X becomes *. For example,
    // setMaskedPan("6222EEEEEE1234F") stores "6222XXXXXX1234", which displays as "6222******1234".
    return maskedPan.replaceAll("X", "*");
  }

  public void setMaskedPan(String maskedPan) {
    // Each E becomes X and each F is dropped; a null argument throws NullPointerException.
    this.maskedPan = maskedPan.replace("E", "X").replace("F", "");
  }

  /**
   * "0" when the card approved and "1" otherwise; resetScpicState also sets "1".
   */
  public void setTcValue(boolean approved) {
    if (approved)
      tcValue = "0";
    else
      tcValue = "1";
  }

  public String getMaskedPan() {
    return maskedPan;
  }

  public void setPin(String pin) {
    this.pin = pin;
  }

  public String getPin() {
    // Returns the PIN in upper case, so "ab12" becomes "AB12".
    return pin.toUpperCase();
  }

  public void setKsn(String ksn) {
    this.ksn = ksn;
  }

  public String getKsn() {
    return ksn;
  }

  public void setRnd(String rnd) {
    this.rnd = rnd;
  }

  public String getRnd() {
    return rnd;
  }

  public void setChnType(String chnType) {
    this.chnType = chnType;
  }

  public String getChnType() {
    return chnType;
  }

  public void setPosEmc(String posEmc) {
    this.posEmc = posEmc;
  }

  public String getPosEmc() {
    return posEmc;
  }

  public void setCardSn(String cardSn) {
    this.cardSn = cardSn;
  }

  public String getCardSn() {
    return cardSn;
  }

  public void setTrack2(String track2) {
    this.track2 = track2;
  }

  public String getTrack2() {
    return track2;
  }

  /**
   * A null or unknown type falls through to the generic bank card label.
   */
  public void setTypeName(String type) {
    if ("D".equals(type)) {
      typeName = CardTypeNames.DEBIT_CARD_NAME;
    } else if ("C".equals(type)) {
      typeName = CardTypeNames.CREDIT_CARD_NAME;
    } else {
      typeName = CardTypeNames.BANK_CARD_NAME;
    }
  }

  public TlvData getCardData() {
    return cardData;
  }

  public void setTrack1(String track1) {
    this.track1 = track1;
  }

  public CardType getCardType() {
    return cardType;
  }

  public String getTypeName() {
    return typeName;
  }

  // Get icc55.
  public String getIcc55() {
    return icc55;
  }

  // Pack the card data and return it as a string.
  public String getIccData() {
    // Packs the short set from packSimple and returns "" when it yields no bytes. A null cardData
    // throws inside packSimple.
    byte[] packed = CardPacker.packSimple(cardData).toBytes();
    if ((CardPacker.packSimple(cardData).toBytes() == null) || (packed.length == 0)) {
      return "";
    }
    byte[] buf = new Decryptor().decrypt(packed);
    return new String(buf);
  }

  public boolean isIfRetScpic55() {
    return ifRetScpic55;
  }

  /**
   * Returns "" when the flag is off, when packScriptData gives no packet, or when the packet is
   * empty. A failure while converting or decrypting is logged, and "" is returned.
   */
  public String getScpic55Data() {
    if (!this.ifRetScpic55) {
      return "";
    }

    DataPacket dataPacket = CardPacker.packScriptData(cardData);
    if (dataPacket == null) {
        return "";
    }
    String scpic55 = "";
    try {
        byte[] packed = dataPacket.toBytes();
        if ((packed == null) || (packed.length == 0)) {
            return "";
        }
        byte[] buf = new Decryptor().decrypt(packed);
        scpic55 = new String(buf);
    } catch (Exception e) {
      Log.e(SwiperInfo.class.getName(), "Swiper pack scpic55 failed", e);
    }
    return scpic55;
  }

  public String getTcValue() {
    return tcValue;
  }

  /**
   * typeName and ifRetScpic55 are left as they were, and tcValue becomes "" rather than the "1"
   * that resetScpicState sets.
   */
  public void reset() {

    cardType = null;
    tcValue = "";
    track1 = "";
    rnd = "";
    icc = "";
    encTracks = "";
    maskedPan = "";
    pin = "";
    ksn = "";
    chnType = "";
    posEmc = "";
    cardSn = "";
    track2 = "";
    cardData = null;
    icc55 = "";
  }

  public String getTrack1() {
    return track1;
  }

  @Override
  public String toString() {
    // Includes every field, with cardData shown through its own toString.
    return "SwiperInfo{cardType="
        + this.cardType
        + ", typeName='"
        + this.typeName
        + '\''
        + ", tcValue='"
        + this.tcValue
        + '\''
        + ", rnd='"
        + this.rnd
        + '\''
        + ", encTracks='"
        + this.encTracks
        + '\''
        + ", maskedPan='"
        + this.maskedPan
        + '\''
        + ", pin='"
        + this.pin
        + '\''
        + ", ksn='"
        + this.ksn
        + '\''
        + ", chntype='"
        + this.chnType
        + '\''
        + ", posemc='"
        + this.posEmc
        + '\''
        + ", cardsn='"
        + this.cardSn
        + '\''
        + ", track2='"
        + this.track2
        + '\''
        + ", emvTransInfo="
        + this.cardData
        + ", icc55='"
        + this.icc55
        + '\''
        + ", track1='"
        + this.track1
        + '\''
        + ", icc='"
        + this.icc
        + '\''
        + ", ifRetScpic55="
        + this.ifRetScpic55
        + '}';
  }

  /**
   * Clears only the scpic55 state. tcValue goes back to "1", the declined value.
   */
  public void resetScpicState() {
    this.icc55 = "";
    this.tcValue = "1";
    this.ifRetScpic55 = false;
  }
}

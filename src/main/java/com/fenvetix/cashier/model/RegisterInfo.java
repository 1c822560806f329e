/*
 * Collects a merchant registration form on top of TradeInfo: identity, address with region codes,
 * business and settlement account fields, photo paths and review state. Every string field starts
 * as an empty string rather than null, and getAddressText relies on this when it compares them
 * with "". Validation errors arrive through putErrorFields as a map from field code to message,
 * which hasErrorField then queries. setAddress fills the three region name and code pairs at once
 * from a chosen region path. Bank and card lists are replaced by callers, while locked field ids
 * are added through the returned list.
 */
package com.fenvetix.cashier.model;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;

@SuppressWarnings({ "rawtypes", "unchecked" })
public class RegisterInfo extends TradeInfo implements Serializable {
	// 用户信息
	private String realName = "";
	private String idCardType = "";// 证件类型
	private String idCardNo = "";// 证件号
	private String email = "";
	private String province = "";
	private String provinceCode = "";
	private String city = "";
	private String cityCode = "";
	private String district = "";
	private String districtCode = "";
	private String homeAddr = "";
	private String zipCode = "";
	private String businessAddr = "";
	private String businessName = "";
	private String businessNo = "";
	private String accountType = "";
	private String bankNo = "";// 联行号
	private String bankName = "";
	private String accountNo = "";
	private String accountName = "";
	private String mobileNo = "";// 手机号
	private String picPath1 = "";
	private String picPath2 = "";
	private boolean isUsrInfoEditable = false;// 用户 资料是否能被更改
	private String authRemark = "";

	private String subBankCode = "";// 支行号
	private String errorCode = "";

	private String param = "";
	// Maps a field code to its error message. Only putErrorFields fills it, and a repeated code
	// keeps the last message.
	private Map errField = new HashMap();

	// Raw lists whose element types are decided by callers. The setters replace the list reference
	// instead of copying it.
	private List bankList = new ArrayList();
	private List cardList = new ArrayList();
	// The ids of the form's fields the server does not let the merchant change.
	private List<String> lockedItems = new ArrayList<String>();

	// Returns false only for exactly "PASS" or "APPLY", compared case-sensitively. Any other
	// status, such as "pass" or "REJECT", counts as pending. The status must not be null.
	public static boolean isStatusPending(String status){
		if(status.equals("PASS")||status.equals("APPLY")){
			return false;
		}else{
			return true;
		}
	}
	public String getCity() {
		return city;
	}

	public void setAccountNo(String accountNo) {
		this.accountNo = accountNo;
	}

	public String getDistrict() {
		return district;
	}

	public void setBankName(String bankName) {
		this.bankName = bankName;
	}

	public String getAccountName() {
		return accountName;
	}

	public void setBankNo(String bankNo) {
		this.bankNo = bankNo;
	}

	public String getAccountNo() {
		return accountNo;
	}

	public void setAccountType(String accountType) {
		this.accountType = accountType;
	}

	public String getBankName() {
		return bankName;
	}

	public void setBusinessName(String businessName) {
		this.businessName = businessName;
	}

	public String getBankNo() {
		return bankNo;
	}

	public void setBusinessNo(String businessNo) {
		this.businessNo = businessNo;
	}

	public String getAccountType() {
		return accountType;
	}

	public void setBusinessAddr(String businessAddr) {
		this.businessAddr = businessAddr;
	}

	public String getBusinessName() {
		return businessName;
	}

	public void setZipCode(String zipCode) {
		this.zipCode = zipCode;
	}

	public String getBusinessNo() {
		return businessNo;
	}

	public void setHomeAddr(String homeAddr) {
		this.homeAddr = homeAddr;
	}

	public String getBusinessAddr() {
		return businessAddr;
	}

	 public void setMobileNo(String mobileNo){
	 this.mobileNo=mobileNo;
	 }

	 public String getZipCode(){ return this.zipCode;}
	 public String getHomeAddr(){
		 return this.homeAddr;
	 }

	public  void setAuthRemark(String authRemark){
		this.authRemark = authRemark;

	}

	// Treats each null part as empty and joins the parts with no separator. For example, province
	// "P", city "C", district null and homeAddr "No.1" give "PCNo.1".
	public String getFullAddress() {
		String provincePart = province == null ? "" : province;
		String cityPart = city == null ? "" : city;
		String districtPart = district == null ? "" : district;
        String homePart = homeAddr == null ? "":homeAddr;

		return provincePart + cityPart + districtPart + homePart;

	}

	// True only when putErrorFields has recorded a message under this exact field code.
	public boolean hasErrorField(String name) {
		if (errField == null)
			return false;
		return errField.containsKey(name);
	}

	// Joins province, city and district with "-" and drops an empty city or district. For example,
	// "P", "", "D" gives "P-D", and an empty province with city "C" gives "-C". Only "" counts as
	// empty here, unlike getFullAddress, which also maps null.
	public String getAddressText() {
		return (("".equals(province) ? "" : province)
				+ ("".equals(city) ? "" : "-" + city) + ("".equals(district) ? ""
				: "-" + district));
	}

	public String getMobileNo() {
		return mobileNo;
	}

   public boolean isUsrInfoEditable() {
        return isUsrInfoEditable;
    }

    public String getAuthRemark(){
        return authRemark;
    }

	public List getBankList(){return bankList;}

	public List getCardList(){return this.cardList;}

	public void setBankList(List list){
		this.bankList = list;
	}

	// Reads each element's "code" and "msg" into errField, adding to earlier entries without
	// clearing them. A null array does nothing. If an element is not an object or lacks either
	// key, the exception is printed and the rest of the array is skipped, while entries already
	// added stay.
	public void putErrorFields(JSONArray array)
	{
		if (array != null)
		{

			try
			{
				for (int i = 0; i < array.length(); i++)
				{
					String message = array.getJSONObject(i).getString("msg");
					String field = array.getJSONObject(i).getString("code");
					errField.put(field,message);
				}
			}
			catch (Exception e)
			{
				e.printStackTrace();
			}

		}

	}

	public void setCardList(List list){
		this.cardList = list;
	}

	public void setUsrInfoEditable(boolean usrInfoEditable) {
		isUsrInfoEditable = usrInfoEditable;
	}

    public void setErrorCode(String errorCode) {
        this.errorCode = errorCode;
    }

	public void setSubBankCode(String subBankCode) {
		this.subBankCode = subBankCode;
	}

	public void setParam(String param) {
		this.param = param;
	}

	public String getErrorCode() {
		return this.errorCode;
	}

	public String getSubBankCode() {
		return this.subBankCode;
	}

	public void setCityCode(String cityCode) {
		this.cityCode = cityCode;
	}

	public String getParam() {
		return this.param;
	}

	public void setDistrictCode(String code) {
		this.districtCode = code;
	}

	public String getProvinceCode() {
		return provinceCode;
	}

	public void setPicPath1(String picPath1) {
		this.picPath1 = picPath1;
	}

	public String getCityCode() {
		return cityCode;
	}
	
	public void setPicPath2(String picPath2) {
		this.picPath2 = picPath2;
	}

	public String getDistrictCode() {
		return districtCode;
	}

	public void setRealName(String realName) {
		this.realName = realName;
	}

	public String getPicPath1() {
		return picPath1;
	}

	public void setIdCardType(String idCardType) {
		this.idCardType = idCardType;
	}

	public String getPicPath2() {
		return picPath2;
	}

	public void setIdCardNo(String idCardNo) {
		this.idCardNo = idCardNo;
	}

	public String getRealName() {
		return realName;
	}
	
	public void setEmail(String email){
		this.email = email;
	}

	public String getIdCardType() {
		return idCardType;
	}

	public void setProvince(String province) {
		this.province = province;
	}

	public String getIdCardNo() {
		return idCardNo;
	}

	public void setCity(String city){
		this.city = city;
	}

	public String getEmail(){
		return this.email;
	}

	public void setDistrict(String district) {
		this.district = district;
	}

	public String getProvince() {
		return province;
	}

	public void setAccountName(String accountName) {
		this.accountName = accountName;
	}

	public void setProvinceCode(String provinceCode) {
		this.provinceCode = provinceCode;
	}

	@Override
	public String toString() {
		// Includes every scalar field and errField, but not bankList, cardList or lockedItems.
		return "ShoudanRegisterInfo{" +
				"realName='" + realName + '\'' +
				", idCardType='" + idCardType + '\'' +
				", idCardNo='" + idCardNo + '\'' +
				", email='" + email + '\'' +
				", province='" + province + '\'' +
				", provinceCode='" + provinceCode + '\'' +
				", city='" + city + '\'' +
				", cityCode='" + cityCode + '\'' +
				", district='" + district + '\'' +
				", districtCode='" + districtCode + '\'' +
				", homeAddr='" + homeAddr + '\'' +
				", zipCode='" + zipCode + '\'' +
				", businessAddr='" + businessAddr + '\'' +
				", businessName='" + businessName + '\'' +
				", businessNo='" + businessNo + '\'' +
				", accountType='" + accountType + '\'' +
				", bankNo='" + bankNo + '\'' +
				", bankName='" + bankName + '\'' +
				", accountNo='" + accountNo + '\'' +
				", accountName='" + accountName + '\'' +
				", mobileNo='" + mobileNo + '\'' +
				", picPath1='" + picPath1 + '\'' +
				", picPath2='" + picPath2 + '\'' +
				", isUsrInfoEditable=" + isUsrInfoEditable +
				", authRemark='" + authRemark + '\'' +
				", subBankCode='" + subBankCode + '\'' +
				", param='" + param + '\'' +
				", errField=" + errField +
				'}';
	}



	// Returns the list itself, so callers add locked ids through it; there is no setter.
	public List<String> getLockedItems() {
		return lockedItems;
	}

	/** The chosen province, city and district, in that order. */
	public void setAddress(List<com.fenvetix.cashier.network.api.Region> path) {
		// Needs at least three entries: index 0 is read as province, 1 as city and 2 as district.
		// Extra entries are ignored, and fewer make List.get throw partway through, leaving
		// province fields already overwritten.
		province = path.get(0).getName();
		provinceCode = path.get(0).getCode();
		city = path.get(1).getName();
		cityCode = path.get(1).getCode();
		district = path.get(2).getName();
		districtCode = path.get(2).getCode();
	}
}

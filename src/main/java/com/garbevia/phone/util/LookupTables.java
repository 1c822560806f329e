/*
 * Builds, once, the static lookup tables: payment response codes to messages, the ordered list of
 * banks, and ID document labels to codes. The private constructor fills all three, and getInstance
 * creates the single instance on its first call, which is what triggers the filling. The tables
 * are public static fields, so code that reads them directly sees null until getInstance has run.
 */
package com.garbevia.phone.util;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class LookupTables {
	/**
	 * Stays null until getInstance first builds the instance; after that it maps each code string
	 * to its message text.
	 */
	public static HashMap errorMessages = null;
	public static HashMap extraMessages = null;
	/**
	 * Holds BankEntry objects in a fixed order; each entry keeps a reference to this table object
	 * as its owner.
	 */
	public static List banks = null;
	/**
	 * Maps a document label to its code, the reverse direction of errorMessages.
	 */
	public static HashMap idTypes = null;
	
	/**
	 * Set once by getInstance; later calls return the same object, so the tables are not rebuilt.
	 */
	public static LookupTables instance = null;
	
	/**
	 * The three fills are independent, since each writes only its own static field.
	 */
	private LookupTables(){
		initErrorMessages();
		initBanks();
		initIdTypes();
	}
	
	public static LookupTables getInstance(){
		// Lazy creation: the tables are filled only on the first call.
		if(instance == null){
			instance = new LookupTables();
		}
		
		return instance;
	}
	
	
	/**
	 * Fills the table of payment response codes and their messages.
	 */
	private void initErrorMessages() {
		// Keys are response codes of one or two characters, either digits or letters. The same
		// message can sit under several codes, for example "02", "35", "60" and "66". Looking up
		// an unlisted code returns null, so callers need a fallback message.
		errorMessages = new HashMap();
		
		errorMessages.put("T1", "输入参数验证错误");
	    errorMessages.put("T4" , "商户不存在");
	    errorMessages.put("T5" , "输入参数不匹配可能被篡改");
	    errorMessages.put("T6" , "验证码不匹配");
	    errorMessages.put("TB" , "补全信息不存在");
	    errorMessages.put("TC" , "商户交易权限不足");
	    errorMessages.put("TD" , "商户没有保存PCI的权限");
	    errorMessages.put("07" , "特定条件下没收卡");
	    errorMessages.put("34" , "有作弊嫌疑");
		errorMessages.put("35" , "请联系快钱公司");
		errorMessages.put("36" , "受限制的卡");
		errorMessages.put("37" , "风险卡，请联系快钱公司");
		errorMessages.put("41" , "挂失卡");
		errorMessages.put("43" , "被窃卡");
	    errorMessages.put("01" , "请联系发卡行，或核对卡信息后重新输入");
		errorMessages.put("02" , "请联系快钱公司");
		errorMessages.put("03" , "无效商户");
		errorMessages.put("04" , "无效终端");
		errorMessages.put("05" , "不予承兑");
		errorMessages.put("12" , "无效交易");
		errorMessages.put("13" , "无效金额，交易金额不在许可的范围内，疑问请联系快钱公司。");
		errorMessages.put("14" , "无效卡号（无此号）");
	    errorMessages.put("17" , "客户取消");
		errorMessages.put("18" , "商户保证金对应的可交易额度不足，请联系快钱公司。");
		errorMessages.put("20" , "卡信息校验错");
		errorMessages.put("21" , "不做任何处理");
		errorMessages.put("22" , "故障怀疑");
		errorMessages.put("23" , "不可接受的交易费");
		errorMessages.put("25" , "找不到原始交易");
	    errorMessages.put("30" , "格式错误");
		errorMessages.put("31" , "不支持该发卡银行");
		errorMessages.put("32" , "商户不受理的卡");
		errorMessages.put("33" , "过期的卡");
		errorMessages.put("38" , "超过允许的试输入");
		errorMessages.put("39" , "无贷记账户");
		errorMessages.put("40" , "请求的功能尚不支持");
		errorMessages.put("42" , "无此账户");
		errorMessages.put("44" , "无此投资账户");
		errorMessages.put("51" , "资金不足");
		errorMessages.put("52" , "无此支票账户");
		errorMessages.put("55" , "密码错误，此卡需要输入正确的密码");
		errorMessages.put("57" , "不允许持卡人进行的交易");
		errorMessages.put("58" , "不允许终端进行的交易");
		errorMessages.put("59" , "有作弊嫌疑");
		errorMessages.put("60" , "请联系快钱公司");
		errorMessages.put("61" , "超出取款转账金额限制");
		errorMessages.put("62" , "受限制的卡,拒绝交易");
		errorMessages.put("64" , "原始金额错误");
		errorMessages.put("65" , "超出取款次数限制");
		errorMessages.put("66" , "请联系快钱公司");
		errorMessages.put("75" , "允许输入密码次数超限");
		errorMessages.put("76" , "无效账户");
		errorMessages.put("93" , "交易违法、不能完成");
	    errorMessages.put("06" , "出错");
		errorMessages.put("09" , "请求正在处理中");
		errorMessages.put("15" , "无此发卡方/拒绝");
		errorMessages.put("19" , "当前的有效退货额度不足，请结账后进行再退货或联系快钱公司进行线下退货");
		errorMessages.put("56" , "无此卡记录");
		errorMessages.put("63" , "侵犯安全");
		errorMessages.put("68" , "无法在正常时间内获得交易应答，请稍后重试");
		errorMessages.put("90" , "正在日终处理（系统终止一天的活动，开始第二天的活动，交易在几分钟后可再次发送）");
		errorMessages.put("91" , "发卡方或交换中心不能操作");
		errorMessages.put("92" , "网络暂时无法达到，请稍后重试");
		errorMessages.put("94" , "重复交易");
		errorMessages.put("95" , "核对差错");
		errorMessages.put("96" , "系统异常、失效");
		errorMessages.put("97" , "ATM/POS 终端号找不到");
		errorMessages.put("98" , "交换中心收不到发卡方应答");
		errorMessages.put("99" , "密码格式错");
	    errorMessages.put("53" , "无此储蓄卡账户");
		errorMessages.put("54" , "过期的卡");
		errorMessages.put("24" , "通讯校验错");
		errorMessages.put("45" , "流水号错");
		errorMessages.put("Q2" , "有效期错");
		errorMessages.put("I9" , "银行结帐中，请重试交易");
		errorMessages.put("IA" , "请提供正确的手机号");
		errorMessages.put("77" , "请向网络中心签到");
		errorMessages.put("79" , "终端重传脱机数据");
		errorMessages.put("81" , "MAC校验错");
		errorMessages.put("P1" , "商户的状态不正确");
		errorMessages.put("P2" , "商户号不正确");
		errorMessages.put("P3" , "终端的状态不正确");
		errorMessages.put("P4" , "终端号不正确");
		errorMessages.put("P5" , "终端IP不正确");
		errorMessages.put("P6" , "原交易不存在（用于撤销和退货）");
		errorMessages.put("P7" , "退货速率过快");
		errorMessages.put("P8" , "重复退货");
	    errorMessages.put("R1" , "错误的风险状态");
		errorMessages.put("R2" , "交易已经结算");
		errorMessages.put("R3" , "退货交易失败");
		errorMessages.put("R4" , "交易拒绝");
	    errorMessages.put("IJ" , "ISO8583.位图配置找不到");
		errorMessages.put("IB" , "ISO8583.解包错误");
		errorMessages.put("IC" , "ISO8583.打包错误");
		errorMessages.put("ID" , "ISO8583.域检查错误");
		errorMessages.put("IE" , "ISO8583.配置错误");
		errorMessages.put("IF" , "ISO8583.MAC码计算时错误");
		errorMessages.put("IG" , "ISO8583.MAC验证错误");
		errorMessages.put("IH" , "ISO8583.MAC验证错误");
		errorMessages.put("II" , "ISO8583.获取MACKEY出错");
	    errorMessages.put("08" , "请与银行联系");
		errorMessages.put("26" , "重复交易");
		errorMessages.put("28" , "交易无法处理");
		errorMessages.put("29" , "FileUpdateDenied");
		errorMessages.put("78" , "止付卡");
		errorMessages.put("84" , "联网暂断,重做交易");
		errorMessages.put("87" , "PIN密钥同步错");
		errorMessages.put("88" , "MAC密钥同步错");
		errorMessages.put("KG", "卡状态、户口无效或不存在，拒绝交易对照");			
	}
	
	private void initBanks(){
		banks = new ArrayList();
		// List order is display order, not code order: code "1" comes first, then "4", "3" and
		// "2".
		banks.add(new BankEntry(this, "1", "招商银行"));
		banks.add(new BankEntry(this, "4", "中国建设银行"));
		banks.add(new BankEntry(this, "3", "中国工商银行"));
		banks.add(new BankEntry(this, "2", "中国银行"));
		banks.add(new BankEntry(this, "10", "交通银行"));
		banks.add(new BankEntry(this, "5", "中信银行"));
		banks.add(new BankEntry(this, "6", "广发银行"));
		banks.add(new BankEntry(this, "21", "中国民生银行"));
		banks.add(new BankEntry(this, "8", "兴业银行"));
		banks.add(new BankEntry(this, "22", "上海浦东发展银行"));
		banks.add(new BankEntry(this, "9", "中国光大银行"));
		banks.add(new BankEntry(this, "28", "中国农业银行"));
		banks.add(new BankEntry(this, "23", "平安银行"));
		banks.add(new BankEntry(this, "7", "深圳发展银行"));
		banks.add(new BankEntry(this, "24", "北京银行"));
		banks.add(new BankEntry(this, "26", "上海银行"));
		banks.add(new BankEntry(this, "25", "华夏银行"));
		banks.add(new BankEntry(this, "27", "中国邮政储蓄银行"));
		banks.add(new BankEntry(this, "29", "宁波银行"));
		// The last four entries are card schemes rather than banks and use codes 11, 12, 13 and
		// 15.
		banks.add(new BankEntry(this, "11", "VISA"));
		banks.add(new BankEntry(this, "12", "MASTERCARD"));
		banks.add(new BankEntry(this, "13", "AMEX"));
        banks.add(new BankEntry(this, "15", "JCB"));
	}
	
	private void initIdTypes(){
		idTypes = new HashMap();
		// HashMap iteration does not follow the codes 0 to 7, so listing the labels in code order
		// means sorting by value.
		idTypes.put("身份证", "0");
		idTypes.put("军官证", "1");
		idTypes.put("回乡证", "2");
		idTypes.put("港澳通行证", "3");
		idTypes.put("护照", "4");
		idTypes.put("居留证", "5");
		idTypes.put("其他", "6");
		idTypes.put("台胞证", "7");
	}
}

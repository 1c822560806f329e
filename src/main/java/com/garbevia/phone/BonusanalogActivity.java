/*
 * Checks seven numeric inputs and posts them to the server as a BonusService "bonusanalog"
 * request. onCreate loads the layout, initViews looks up the fields, and the calculate button then
 * gets the BonusAnalogSubmitListener built for this activity. validateInput and requestBonusAnalog
 * are package-visible, so classes in the same package, such as that listener, can call them.
 * Neither method changes the fields; both read the current text each time they are called.
 */
package com.garbevia.phone;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.garbevia.phone.util.ServerRequest;

import java.util.HashMap;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class BonusanalogActivity extends Activity {
	private EditText leftSaleEdit=null;
	private EditText rightSaleEdit=null;
	private EditText mode1Edit=null;
	private EditText mode2Edit=null;
	private EditText proportionEdit=null;
	private EditText amountEdit=null;
	TextView resultText=null;
	private Button calculateButton=null;
	private EditText saleEdit=null;
	/**
	 * Whole-number fields (mode1, mode2) must start with 1-9, so "0", "007" and an empty field do
	 * not match. Amounts may be 0 or whole, with up to two decimals.
	 */
	private Pattern integerPattern=Pattern.compile("^[1-9][0-9]*$");
	/**
	 * Amounts may have no decimal part, a bare point, or one or two decimals: "12", "12." and
	 * "12.50" match, while "012", "1.234" and an empty field do not.
	 */
	private Pattern decimalPattern=Pattern.compile("^(0|[1-9][0-9]*)(\\.[0-9]?[0-9]?)?$");
	
	/**
	 * Must run after setContentView, because findViewById looks only in the current layout and
	 * returns null before it is set.
	 */
	private void initViews(){
		leftSaleEdit=(EditText)this.findViewById(R.id.bonusanalog_leftsaleEdit);
		rightSaleEdit=(EditText)this.findViewById(R.id.bonusanalog_rightsaleEdit);
		mode1Edit=(EditText)this.findViewById(R.id.bonusanalog_mode1Edit);
		mode2Edit=(EditText)this.findViewById(R.id.bonusanalog_mode2Edit);
		proportionEdit=(EditText)this.findViewById(R.id.bonusanalog_proportionEdit);
		amountEdit=(EditText)this.findViewById(R.id.bonusanalog_amountEdit);
		resultText=(TextView)this.findViewById(R.id.bonusanalog_ResultTxt);
		calculateButton=(Button)this.findViewById(R.id.bonusanalog_Calculate);
		saleEdit=(EditText)this.findViewById(R.id.bonusanalog_saleEdit);
	}
	
	/**
	 * 验证输入的金额是否合法
	 */
	final String validateInput(){
		// Every field is matched even if an earlier one has failed, but the answer is only "ok" or
		// one shared message, so the user is not told which field failed. For example, mode1 "0"
		// fails the whole form.
		String result="";
		Matcher leftSaleM = decimalPattern.matcher(leftSaleEdit.getText());
		Matcher rightSaleM = decimalPattern.matcher(rightSaleEdit.getText());
		Matcher mode1M = integerPattern.matcher(mode1Edit.getText());
		Matcher mode2M = integerPattern.matcher(mode2Edit.getText());
		Matcher proportionM = decimalPattern.matcher(proportionEdit.getText());
		Matcher amountM = decimalPattern.matcher(amountEdit.getText());
		Matcher salesM = decimalPattern.matcher(saleEdit.getText());
		if(leftSaleM.matches()&&rightSaleM.matches()&&mode1M.matches()
				&&mode2M.matches()&&proportionM.matches()&&amountM.matches()
				&&salesM.matches())
		{
			result="ok";
		}else{
			result="金额输入错误";
		}
		return result;
	}
	
	/**
	 * The fields are sent exactly as typed, with no check here, so validateInput is the check to
	 * run first. The second postMap argument is an empty string.
	 */
	final String requestBonusAnalog(){
		HashMap<String,String> params=new HashMap<String, String>();
		params.put("servicename", "BonusService");
		params.put("action", "bonusanalog");
		params.put("leftsale", leftSaleEdit.getText().toString());
		params.put("rightsale", rightSaleEdit.getText().toString());
		params.put("mode1", mode1Edit.getText().toString());
		params.put("mode2", mode2Edit.getText().toString());
		params.put("proportion", proportionEdit.getText().toString());
		params.put("amount", amountEdit.getText().toString());
		params.put("sale", saleEdit.getText().toString());
		return new ServerRequest().postMap(params, "");
	}
	
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.setContentView(R.layout.bonusanalog_layout);
		initViews();
		// Wired after initViews, because calculateButton is still null before that call.
		calculateButton.setOnClickListener(clickListener);
	}
	
	/**
	 * Field initialisers run before onCreate, so the listener receives the activity before any of
	 * its views exist.
	 */
	View.OnClickListener clickListener=new BonusAnalogSubmitListener(this);
}

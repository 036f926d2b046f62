/*
 * Collects an appointment form and posts it to the server. onCreateView inflates the form, records
 * the current time as text, binds the fields, fills the symptom spinner from a string-array
 * resource, and wires the submit button. On submit, a non-blank name and a phone matching the
 * mobile pattern lead to requestMakeAppoint, which posts every field with fixed form keys through
 * DataRequest, naming this fragment as callback. responseSuccess shows a toast and switches
 * MainActivity to tab 0; responseFail only shows a toast.
 */
package com.zs.app;

import android.app.Fragment;
import android.graphics.Color;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import com.zendato.bjzshospital.R;

import constants.Constants;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;

import net.DataRequest;
import net.DataRequestListener;

import util.LogUtils;

public class FragmentGuahao extends Fragment implements Constants,DataRequestListener {
	private String TAG = FragmentGuahao.class.getSimpleName();
	
	private Button put;
	private EditText et_name;
	private EditText et_age;
	private EditText et_tel;
	private EditText et_yy;
	private EditText et_js;
	private Spinner sp;
	// 布局组件
	View contactsLayout;
	String str;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		contactsLayout = inflater.inflate(R.layout.frament_guahao, container, false);
		// The pattern puts colons between year, month and day and ends with a space; the text is
		// taken once here, not at submit time, and is later sent as "time".
		SimpleDateFormat formatter = new SimpleDateFormat("yyyy:MM:dd HH:mm:ss ");
		Date curDate = new Date(System.currentTimeMillis());
		str = formatter.format(curDate);
		// Must follow the inflate, because it looks up views inside contactsLayout.
		intView();
		/**
		 * 病症下拉展示
		 */
		sp = (Spinner) contactsLayout.findViewById(R.id.sp);
		ArrayAdapter<CharSequence> adapter = ArrayAdapter.createFromResource(getActivity(), R.array.plantes,
				android.R.layout.simple_spinner_item);
		adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		sp.setAdapter(adapter);
		sp.setOnItemSelectedListener(listener);
		/**
		 * 点击提交
		 */
		put = (Button) contactsLayout.findViewById(R.id.put);
		put.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// A name of only spaces has a trimmed length of 0 and is rejected.
				if (et_name.getText() != null&&et_name.getText().toString().trim().length()!=0&&!et_name.getText().equals("")) {
					// The phone is checked only once a name is present, so a missing name is
					// reported first.
					if (isMobileNO(et_tel.getText().toString().trim())) {
						requestMakeAppoint();
					} else {
						Toast.makeText(getActivity(), "手机号码格式输入错误！", 1000).show();
						et_tel.setHint("请输入正确手机号");
					}
				} else {
					Toast.makeText(getActivity(), "请输入姓名", 1000).show();
					et_name.setHint("请输入姓名");
				}
			}
		});
		return contactsLayout;
	}

	/**
	 * 获取病症的位置
	 */
	AdapterView.OnItemSelectedListener listener = new AdapterView.OnItemSelectedListener() {
		// Each choice restyles the spinner's shown item (child 0) to black 10-unit text; the
		// chosen value itself is read later through getSelectedItem.
		@Override
		public void onItemSelected(AdapterView<?> arg0, View arg1, int arg2, long arg3) {
			((TextView) arg0.getChildAt(0)).setTextColor(Color.BLACK);
			((TextView) arg0.getChildAt(0)).setTextSize(10.0f);
			Log.i(TAG, "===" + "arg0==" + arg0 + "===arg2==" + arg2);
		}

		@Override
		public void onNothingSelected(AdapterView<?> arg0) {

		}
	};

	/**
	 * 查看电话号码是否正确
	 * 
	 * @param mobiles
	 * @return
	 */
	public static boolean isMobileNO(String mobiles) {
		// matches needs the whole string to fit: 11 digits in all, a 1 and then 3 to 9. A 1 then 5
		// then nine digits passes; a second digit of 2 fails, and so does a 10-digit number.
		String telRegex = "[1][3-9]\\d{9}";// "[1]"代表第1位为数字1，"[3-9]"代表第二位可以为3到9中的一个，"\\d{9}"代表后面是可以是0～9的数字，有9位。
		// Null or empty input returns false before any pattern matching.
		if (TextUtils.isEmpty(mobiles))
			return false;
		else
			return mobiles.matches(telRegex);
	}

	/**
	 * 绑定id
	 */
	private void intView() {
		et_name = (EditText) contactsLayout.findViewById(R.id.et_name);
		et_age = (EditText) contactsLayout.findViewById(R.id.et_age);
		et_tel = (EditText) contactsLayout.findViewById(R.id.et_tel);
		et_yy = (EditText) contactsLayout.findViewById(R.id.et_yy);
		et_js = (EditText) contactsLayout.findViewById(R.id.et_js);
	}

	private void requestMakeAppoint() {
		Map<String, String> params = new HashMap<String, String>();
		params.put("action", "post");
		params.put("diyid", "1");
		params.put("do", "2");
		// Lists each posted field with its type; every name listed appears as a parameter key
		// below.
		params.put("dede_fields", "name,text;age,text;zhuanjia,text;jianjie,multitext;bingzheng,select;time,text;telphone,text");
		params.put("dede_fieldshash", "544388f41f97d6d2423d9c52714ab6c9");
		// The timestamp recorded in onCreateView, so it reflects when the form opened.
		params.put("time", str);
		params.put("name", et_name.getText().toString().trim());
		params.put("age", et_age.getText().toString().trim());
		params.put("telphone", et_tel.getText().toString().trim());
		params.put("zhuanjia", et_yy.getText().toString().trim());
		params.put("jianjie", et_js.getText().toString().trim());
		params.put("bingzheng", sp.getSelectedItem().toString().trim());
		// Request code 10002 is passed back to responseSuccess and responseFail along with the
		// status.
		DataRequest.create(getActivity()).setUrl("http://www.hospital.example/plus/diy.php").setMethod("post").setRequestCode(10002).setParameters(params).setCallback(this).excute();
	}

	@Override
	public void responseSuccess(int status, int requestCode, String result, String cacheUrl) {
		LogUtils.info(TAG, "status:" + status + ", requestCode:"+ requestCode   + ", result:" + result);
		Toast.makeText(getActivity(), "提交成功", 1000).show();
		// After a successful post, MainActivity is switched back to tab 0.
		MainActivity.setTabSelection(0);
	}

	@Override
	public void responseFail(int status, int requestCode, String result) {
		LogUtils.info(TAG, "status:" + status + ", requestCode:"+ requestCode   + ", result:" + result);
		// The form keeps its input, so the user can correct it and submit again.
		Toast.makeText(getActivity(), "提交失败", 1000).show();

	}

}

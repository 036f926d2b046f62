/*
 * Shows a layout with six image buttons and, when the device is online, downloads a JSON document
 * in the background to fill six integer ids. Tapping the nth image passes tab index 0 and the nth
 * id to MainActivity.setTabSelection. The ids are shared between the parse step and the click
 * handler, so a tap made before the download finishes, while offline, or after a failed parse
 * passes an id that is still 0.
 */
package com.zs.app;

import android.app.Fragment;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.Toast;

import com.zendato.bjzshospital.R;
import com.zs.service.NetWorkUtil;

import net.IsNetworkAvailable;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class MHRSFragment extends Fragment implements View.OnClickListener{
	/**
	 * Ids from the response, matched by position to tv_1 through tv_6; each stays 0 until json
	 * assigns it.
	 */
	private int aid_1 ,aid_2,aid_3,aid_4,aid_5,aid_6;
	View messageLayout ;
	private ImageView tv_1, tv_2, tv_3, tv_4,tv_5,tv_6;
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
        messageLayout = inflater.inflate(R.layout.mhrsf_fragment,container,false);
        IsNetworkAvailable isNetworkAvailable = new IsNetworkAvailable();
		 // The background fetch starts only when connected; otherwise a toast is shown, but the
		 // images are still wired below.
		 if(isNetworkAvailable.isNetworkConnected(getActivity())){
			 new AsynContent().execute();
			}else{
				Toast.makeText(getActivity(), R.string.toast, 1000).show();
			} 
         intview();
         
		return messageLayout;
	}
	private void intview() {
		tv_1 = (ImageView) messageLayout.findViewById(R.id.tv_1);
		tv_2 = (ImageView) messageLayout.findViewById(R.id.tv_2);
		tv_3 = (ImageView) messageLayout.findViewById(R.id.tv_3);
		tv_4 = (ImageView) messageLayout.findViewById(R.id.tv_4);
		tv_5 = (ImageView) messageLayout.findViewById(R.id.tv_5);
		tv_6 = (ImageView) messageLayout.findViewById(R.id.tv_6);
		tv_1.setOnClickListener(this);
		tv_2.setOnClickListener(this);
		tv_3.setOnClickListener(this);
		tv_4.setOnClickListener(this);
		tv_5.setOnClickListener(this);
		tv_6.setOnClickListener(this);
	}
	/**
	 * doInBackground runs off the main thread, and onPostExecute passes the body to json on the
	 * main thread, the same thread that runs onClick.
	 */
	public class AsynContent extends AsyncTask<Void, Void, String> {

		@Override

		protected String doInBackground(Void... arg0) {
			// 得到该网络对象中的数据
			return new String(new NetWorkUtil()
					.open("http://hospital.example/app_xjjs.php"));
		}

		@Override
		protected void onPostExecute(String result) {
			json(result);

		}

	}
    /**
     * Expects an object whose "aid" array holds six string numbers, e.g. {"aid":["12","7",...]}
     * gives aid_1=12 and aid_2=7; on a JSONException, ids not yet set keep their old value.
     */
    private void json(String w){
    	
	try{
    	JSONObject url = new JSONObject(w) ;
    	JSONArray json = url.getJSONArray("aid");
    	String j1 = (String) json.get(0);
    	String j2 = (String) json.get(1);
    	String j3 = (String) json.get(2);
    	String j4 = (String) json.get(3);
    	String j5 = (String) json.get(4);
    	String j6 = (String) json.get(5);
    	aid_1 = Integer.valueOf(j1);
    	aid_2 = Integer.valueOf(j2);
    	aid_3 = Integer.valueOf(j3);
    	aid_4 = Integer.valueOf(j4);
    	aid_5 = Integer.valueOf(j5);
    	aid_6 = Integer.valueOf(j6);
	}catch (JSONException e) {
		e.printStackTrace();
	}
    	}

	@Override
	public void onClick(View v) {
		// Each image selects the id with the same number.
		switch (v.getId()) {
		case R.id.tv_1:
			MainActivity.setTabSelection(0, aid_1);// 点击数据跳转
			break;
		case R.id.tv_2:
			MainActivity.setTabSelection(0, aid_2);// 点击数据跳转
			break;
		case R.id.tv_3:
			MainActivity.setTabSelection(0, aid_3);// 点击数据跳转
			break;
		case R.id.tv_4:
			MainActivity.setTabSelection(0, aid_4);// 点击数据跳转
			break;
		case R.id.tv_5:
			MainActivity.setTabSelection(0, aid_5);// 点击数据跳转
			break;
		case R.id.tv_6:
			MainActivity.setTabSelection(0, aid_6);// 点击数据跳转
			break;
		default:
			break;
		}
	}
}

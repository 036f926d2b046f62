/*
 * Builds a dialog in the Dialog_Loading style from loading_dialog and keeps its tv_msg view, so
 * setMessage can change the text at any time after construction.
 */
package ui.dialog;

import android.app.Dialog;
import android.content.Context;
import android.widget.TextView;

import com.zendato.bjzshospital.R;

/**
 * Progress dialog with a message line.
 */
public class LoadingDialog extends Dialog {
	private final TextView mMsg;

	public LoadingDialog(Context context) {
		super(context, R.style.Dialog_Loading);
		setContentView(R.layout.loading_dialog);
		mMsg = (TextView) findViewById(R.id.tv_msg);
	}

	public void setMessage(String msg) {
		mMsg.setText(msg);
	}
}

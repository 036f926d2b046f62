package third;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;

import java.io.File;

/**
 * 新浪微博。No Weibo SDK is used: a share is handed to the Weibo app as a send intent.
 */
public class SinaToken extends BaseToken {
    private static SinaToken instance;

    private SinaToken(Context context) {
        super(context);
        tokenKey = "SINA_TOKEN";
        secretKey = "SINA_TOKEN_SECRET";
        useridKey = "SINA_USER_ID";
        expTimeKey = "SINA_EXPTIME";
        modifyTimeKey = "SINA_MODIFY_TIME";
        isSyncKey = "SINA_SYNC_KEY";
    }

    public static synchronized SinaToken getInstance(Context context) {
        if (instance == null) {
            instance = new SinaToken(context);
        }
        return instance;
    }

    public void oncreateShareApi(Activity activity, Bundle savedInstanceState) {
        // The share is a plain intent to the Weibo app, so there is no share API to set up.
    }

    public void onNewIntentShareApi(Intent intent) {
        // The Weibo app sends no result back for a plain send intent, so there is nothing to read.
    }

    public void shareToWeibo(Activity activity, String content, String imagePath) {
        Intent intent = new Intent(Intent.ACTION_SEND);
        intent.setPackage("com.sina.weibo");
        intent.setType("image/*");
        intent.putExtra(Intent.EXTRA_TEXT, content);
        intent.putExtra(Intent.EXTRA_STREAM, Uri.fromFile(new File(imagePath)));
        activity.startActivity(intent);
    }
}

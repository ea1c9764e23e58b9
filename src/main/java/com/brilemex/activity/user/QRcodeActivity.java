/*
 * Shows a QR code for the download URL stored in preferences, drawn at 400 by 400 pixels with the
 * launcher icon added as a logo. If no URL is stored, the image view is left as the layout defines
 * it. The network callback only logs.
 */
package com.brilemex.activity.user;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.text.TextUtils;
import android.text.method.ScrollingMovementMethod;
import android.widget.ImageView;
import android.widget.TextView;

import com.brilemex.R;
import com.brilemex.activity.BaseActivity;
import com.brilemex.imp.NetStatusImp;
import com.brilemex.utils.BaseUtils;
import com.brilemex.utils.PreferencesHelper;
import com.brilemex.utils.SDKLog;
import com.brilemex.widget.HeadView;

public class QRcodeActivity extends BaseActivity implements NetStatusImp{
    private TextView tv_hint;
    private ImageView iv_qrcode;
    private HeadView headview_ll_title;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_qr_code);
        NetImp=this;
        headview_ll_title= (HeadView) findViewById(R.id.headview_ll_title);
        headview_ll_title.setTitleText(R.string.send_friend);

        tv_hint= (TextView) findViewById(R.id.tv_hint);
        // Lets a hint longer than the view scroll inside it.
        tv_hint.setMovementMethod(ScrollingMovementMethod.getInstance());
        iv_qrcode= (ImageView) findViewById(R.id.iv_qrcode);

        String url=PreferencesHelper.getInstance(this).getDownUrl();
        if (!TextUtils.isEmpty(url)){
            Bitmap mlogo = BitmapFactory.decodeResource(getResources(),R.drawable.ic_launcher);
            // The copy is a mutable ARGB_8888 bitmap of the icon, which is what is passed to
            // addLogo.
            Bitmap mutableLogo = mlogo.copy(Bitmap.Config.ARGB_8888, true);
            Bitmap bitmap=BaseUtils.generateQRCode(url,400,400);
            iv_qrcode.setImageBitmap(BaseUtils.addLogo(bitmap,mutableLogo));}
    }

    @Override
    public void HasNet(boolean hasNet) {
        SDKLog.e("HasNet:"+hasNet);
    }
}

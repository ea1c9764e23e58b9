/*
 * Shows a full-screen pager of images passed in intent extras: image URLs, a shared name and hint,
 * and a start position. A "(current/total)" counter and name/hint labels are updated on each page
 * change. When Configs.isShowFeed is set, one native ad is requested, and if it comes back with an
 * image URL it is appended as an extra last page and the total grows by one. Touch-down and
 * touch-up coordinates are captured in dispatchTouchEvent and passed to the adapter on each
 * release. Network changes reported through HasNet are only logged.
 */
package com.brilemex;

import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.view.MotionEvent;
import android.view.Window;
import android.widget.TextView;

import com.brilemex.activity.BaseActivity;
import com.brilemex.adapter.ImageDetailAdapter;
import com.brilemex.configure.Configs;
import com.brilemex.entity.ImageDetailEntity;
import com.brilemex.imp.NetStatusImp;
import com.brilemex.utils.SDKLog;
import com.brilemex.widget.HeadView;
import com.uniplay.adsdk.AdNative;
import com.uniplay.adsdk.AdNativeListener;
import com.uniplay.adsdk.info.NativeAdInfo;

import java.util.ArrayList;

public class ImageDetailActivity extends BaseActivity implements NetStatusImp {
	ViewPager viewPager;
	private ImageDetailAdapter mAdapter;
	HeadView headview;
	private TextView tv_pagenum;
	private TextView tv_name;
	private TextView tv_hint; 
	private String name;
	private String hint;
	public static final String POSITION = "position";
	public static final String EXTRA_IMAGE = "extra_image";
	public static final String NAME = "extra_name";
	public static final String HINT = "extra_hint";
	private int totalCount;
	private ArrayList<ImageDetailEntity> imagedetail_list=new ArrayList<ImageDetailEntity>();
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// Window features must be requested before setContentView, or Android throws.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_image_detail);
		// Registers this activity in the inherited NetImp field so BaseActivity network updates
		// reach HasNet.
		NetImp=this;
		viewPager = (ViewPager) findViewById(R.id.pager);
		headview = (HeadView) findViewById(R.id.headview);
		headview.setBackgroundColor(Color.parseColor("#28000000"));
		headview.setTitleText(getString(R.string.preview));
		tv_name=(TextView)findViewById(R.id.tv_name);
		tv_hint=(TextView)findViewById(R.id.tv_hint);
		tv_pagenum= (TextView) findViewById(R.id.tv_pagenum);
		Bundle bundle = getIntent().getExtras();
		// With no extras nothing is set up, and the pager stays empty.
		if (bundle != null) {
			// The ad is requested before the adapter exists; if the callback arrives while
			// mAdapter is still null, showView drops the ad.
			if(Configs.isShowFeed){
				AdNative.getInstance().init(this,Configs.getFeed4());
				AdNative.getInstance().setLoadImageSize(768, 1024);
				AdNative.getInstance().loadAdNativeData(new AdNativeListener() {
					@Override
					public void onAdRecieved(String KEY,NativeAdInfo nativeAdInfo) {
						showView(nativeAdInfo);
					}
					@Override
					public void onAdFailed(String KEY) {
						showView(null);
					}
				});
			}
			// EXTRA_IMAGE must be present; a missing list is null, and the loop below would throw.
			ArrayList<String> imageList = bundle.getStringArrayList(EXTRA_IMAGE);
			name=bundle.getString(NAME);
			hint=bundle.getString(HINT);
			tv_name.setText(name);
			tv_hint.setText(hint);
			for (int i = 0; i < imageList.size(); i++) {
				ImageDetailEntity mImageDetailEntity=new ImageDetailEntity(imageList.get(i),name,hint,false);
				imagedetail_list.add(mImageDetailEntity);
			}
			totalCount = imageList.size();
			mAdapter = new ImageDetailAdapter(this);
			viewPager.setAdapter(mAdapter);
			mAdapter.setList(imagedetail_list);
			// Keeps two pages on each side of the current one alive, so nearby images are not
			// reloaded while swiping.
			viewPager.setOffscreenPageLimit(2);
			// Defaults to 0, and -1 leaves the pager on its first page. For example, position 3
			// with five images shows "(4/5)".
			int pagerPosition = bundle.getInt(POSITION, 0);
			if (pagerPosition != -1) {
				viewPager.setCurrentItem(pagerPosition);
			}
			int pagePosition = viewPager.getCurrentItem() + 1;
			tv_pagenum.setText("(" + pagePosition + "/" + totalCount + ")");
			viewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
				@Override
				public void onPageSelected(int position) {
					tv_pagenum.setText("(" + (position + 1) + "/" + totalCount + ")");
					// Ad pages report a display with their ad index and get a marker prefix before
					// the title.
					if(imagedetail_list.get(position).isad()){
						AdNative.getInstance().onDisplay(imagedetail_list.get(position).getAd_index());
						tv_name.setText("〖广告〗 "+imagedetail_list.get(position).getName());
					}else{
						tv_name.setText(imagedetail_list.get(position).getName());
					}
					
					tv_hint.setText(imagedetail_list.get(position).getHint());
				}
				
				@Override
				public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

				}
				
				@Override
				public void onPageScrollStateChanged(int state) {
				}
			});
			
		}
	}
	
	@Override
	public void HasNet(boolean hasNet) {
		SDKLog.e("HasNet:"+hasNet);
	}

	/**
	 * dx and dy come from the last ACTION_DOWN, and ux and uy from the last ACTION_UP.
	 */
	float dx, dy;
	float ux ,uy;
	@Override
    public boolean dispatchTouchEvent(MotionEvent event) {
        switch (event.getAction()) {
             case MotionEvent.ACTION_DOWN:
                 dx = event.getX();
                 dy = event.getY();
                 break;
             case MotionEvent.ACTION_UP:
            	 ux = event.getX();
                 uy = event.getY();
            	 // The coordinates are handed over before super dispatches the event, so the
            	 // adapter has them before the page's views handle the release.
            	 if(mAdapter!=null){
            		 mAdapter.setXY(dx,dy,ux,uy);
            	 }
             default:
            	 break;
        }
       return super.dispatchTouchEvent(event);
   }
	
	/**
	 * Ignores a null ad or one without an image URL. Otherwise the ad is flagged as an ad entity,
	 * added at the end, the adapter list is reset and the total goes up. The counter text is then
	 * patched in place: in "(2/5)" the slice from "/" to ")" is "/5", which becomes "/6", giving
	 * "(2/6)". If the text has no "/" or ")", substring throws and the RuntimeException is caught,
	 * leaving the text unchanged.
	 */
	private void showView(NativeAdInfo nativeAdInfo){
		if(mAdapter!=null){
			if(nativeAdInfo==null||TextUtils.isEmpty(nativeAdInfo.getImage_url())){
				return;
			}
			 ImageDetailEntity mImageDetailEntity=new ImageDetailEntity(nativeAdInfo.getImage_url(),nativeAdInfo.getTitle(),nativeAdInfo.getDesc(),nativeAdInfo.getIndex(),true);
			 imagedetail_list.add(mImageDetailEntity);
			 mAdapter.setList(imagedetail_list);
			 totalCount++;
			 try{
				 String pagenum= tv_pagenum.getText().toString();
				 String oldstr=pagenum.substring(pagenum.indexOf("/"),pagenum.indexOf(")"));
				 tv_pagenum.setText(pagenum.replace(oldstr, "/" + totalCount));
			 } catch (RuntimeException e) {
				 e.printStackTrace();
			 }
		}
	}
}

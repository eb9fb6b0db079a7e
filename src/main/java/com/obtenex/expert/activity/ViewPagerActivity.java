/*
 * Shows a swipeable set of images, one per page, starting at the position given in the Intent and
 * titling the window "current/total". onCreate needs a non-empty address array and a network
 * connection, and otherwise finishes at once. SamplePagerAdapter builds a PhotoView for each page.
 * Network addresses are first shown as a thumbnail through the shared image loader and then
 * decoded again by showImage; other strings are decoded straight from the path. Bitmaps from
 * showImage are held in maps, keyed by page position, and recycled when their page is destroyed or
 * the activity ends.
 */
package com.obtenex.expert.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v4.view.ViewPager.OnPageChangeListener;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.LinearLayout.LayoutParams;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;
import com.obtenex.expert.R;
import com.obtenex.expert.app.YLApplication;
import com.obtenex.expert.chat.ChatMessageAdapter;
import com.obtenex.expert.fileloader.IUUFileLoader.OnFileDownLoaderListener;
import com.obtenex.expert.imagemanager.IImageFileManager;
import com.obtenex.expert.imagemanager.ImageFileManager;
import com.obtenex.expert.util.BitmapUtil;
import com.obtenex.expert.util.ILife;
import com.obtenex.expert.util.PathUtil;
import com.obtenex.expert.web.util.ToastUtil;
import com.obtenex.expert.web.util.Web;

import java.io.FileNotFoundException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Map.Entry;
import java.util.Set;

import uk.co.senab.photoview.PhotoView;

/**
 * 图片查看
 */
public class ViewPagerActivity extends Activity implements
		OnPageChangeListener, ILife {
	private HackyViewPager viewPage;
	private SamplePagerAdapter mAdapter;
	private List<String> urlList;// 数据集合
	private int mPosition;// 点击对象的位置
	private boolean myAlbum;// 是否为查看自己相册
	private IImageFileManager man;
	public static final String KEY_LIFE_TYPE = "life_type";
	public static final String KEY_DELETE_LIST = "key_delete_list";
	public static final String KEY_IS_MYPHOTO = "is_my_photo";
	public static final String KEY_PHOTO_ID = "photo_id";
	public static final String KEY_ISLOCAL = "key_islocal";
	public static final String KEY_DATA = "key_url";
	public static final String KEY_POSTION = "key_postion";
	private boolean isDelete = false;// 是否有删除操作？
	/**
	 * Page indices handed back to the caller under KEY_DELETE_LIST, but only when finish() runs
	 * with isDelete set.
	 */
	private ArrayList<Integer> delList = new ArrayList<Integer>();

	public static final int REQUEST_CODE = 0;

	/**
	 * Bitmaps decoded by showImage, keyed by the position stored in each PhotoView's tag.
	 */
	private Map<Integer,Bitmap> maps = new HashMap<Integer,Bitmap>();

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Intent intent = getIntent();

		// 自己拿到url集合和点击的对象的位置
		String[] urls = intent.getStringArrayExtra(KEY_DATA);
		boolean isLocal = intent.getBooleanExtra(KEY_ISLOCAL, false);
		mPosition = intent.getIntExtra(KEY_POSTION, 0);
		myAlbum = intent.getBooleanExtra(KEY_IS_MYPHOTO, false);
		if (urls != null && urls.length > 0) {
			boolean isNet = Web.isNetworkConnected(this);
			if(isNet){
				// The array is copied into a resizable ArrayList. It must be set before the
				// setTitle call below, which reads its size.
				urlList = new ArrayList<String>(Arrays.asList(urls));
				viewPage = new HackyViewPager(getApplicationContext());
				setContentView(viewPage, new LayoutParams(
						LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
				// 设置页码//
				setTitle(mPosition);
				// 设置adapter
				mAdapter = new SamplePagerAdapter(urlList, isLocal);
				viewPage.setAdapter(mAdapter);
				viewPage.setCurrentItem(mPosition);
				viewPage.setPageMargin(12);
				// 设置页码变化的监听，通知标题栏修改页码//
				viewPage.setOnPageChangeListener(this);
			} else {
				ToastUtil.createToastConfig().ToastShow(this);
				finish();
			}
			
		} else {
			finish();
		}
	}

	@Override
	protected void onResume() {
		isDelete = false;
		super.onResume();
	}

	@Override
	public void finish() {
		// Every finish path passes through here, including the early exits in onCreate, so the
		// caller always receives either RESULT_OK with delList or RESULT_CANCELED.
		if (isDelete) {
			Intent intent = new Intent();
			intent.putIntegerArrayListExtra(KEY_DELETE_LIST, delList);
			setResult(RESULT_OK, intent);
		} else {
			setResult(RESULT_CANCELED);
		}
		super.finish();
	}

	@Override
	protected void onDestroy() {
		// Recycles whatever page bitmaps are still held, since destroyItem frees only pages the
		// pager has already dropped.
		if(maps.size()>0){
			Set<Entry<Integer, Bitmap>> set = maps.entrySet();
			for (Entry<Integer, Bitmap> entry : set) {
				Bitmap oldBitmap = entry.getValue();
				if(oldBitmap!=null){
					oldBitmap.recycle();
				}
			}
			maps.clear();
		}
		super.onDestroy();
	}

	@Override
	public void setTitle(int position) {
		String title = String.format("%d/%d", position + 1, urlList.size());
		setTitle(title);
	}

	@Override
	public void onPageScrollStateChanged(int arg0) {
	}

	@Override
	public void onPageScrolled(int arg0, float arg1, int arg2) {
	}

	@Override
	public void onPageSelected(int arg0) {
		System.out.println("mPosition:" + mPosition + "arg0:" + arg0);
		// Keeps mPosition on the page now shown and refreshes the counter in the title.
		mPosition = arg0;
		setTitle(arg0);
	}

	/**
	 * PagerAdapter
	 */
	class SamplePagerAdapter extends PagerAdapter {
		private List<String> mUrls;
		private boolean isLocal;

		public SamplePagerAdapter(List<String> urls, boolean islocal) {
			mUrls = urls;
			imageFileManager = ImageFileManager.getInstance();

			this.isLocal = islocal;
		}

		@Override
		public int getCount() {
			return mUrls.size();
		}

		private TextView load;
		
		@Override
		public View instantiateItem(ViewGroup container, final int position) {
			View view = LayoutInflater.from(ViewPagerActivity.this).inflate(
					R.layout.photoview, null);
			final PhotoView photoView = (PhotoView) view.findViewById(R.id.photoview);
			load = (TextView) view.findViewById(R.id.download);
			// The download control starts hidden on every page. Its click handler downloads this
			// page's address into PathUtil.FRIENDS_PICTURE_PATH_IN_DOWNLOAD and, on success,
			// decodes the saved file into this page's PhotoView.
			load.setVisibility(View.GONE);
			load.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(final View v) {
					man = ImageFileManager.getInstance();
					man.download(mUrls.get(position), PathUtil.FRIENDS_PICTURE_PATH_IN_DOWNLOAD, new OnFileDownLoaderListener() {
						
						@Override
						public void onLoading(long total, long current) {
							v.setVisibility(View.GONE);
							System.out.println("-----loading"+total+"/"+current);
						}
						
						@Override
						public boolean onLoadSD(String localSavePath) {
							System.out.println("-----loadsd");
							v.setVisibility(View.GONE);
							return false;
						}
						
						@Override
						public void onFailure(Exception e) {
							v.setVisibility(View.GONE);
						}
						
						@Override
						public void onDownloadSuccess(String localSavePath) {
							v.setVisibility(View.GONE);
							showImage(photoView, localSavePath);
						}
						
						
					});
					
				}
			});
			String url = mUrls.get(position);
			// showImage keeps the bitmap under the page's own position
			photoView.setTag(position);
			loadServerFile(photoView, url);
			photoView.setBackgroundColor(getResources().getColor(android.R.color.black));
			container.addView(view);
			return view;
		}

		private void loadLocalFile(PhotoView photoView, String url) {
			showImage(photoView, url);
		}
		
		private IImageFileManager imageFileManager;

		private void loadServerFile(final PhotoView photoView, String url) {
			// The branch depends only on whether the string contains "http", not on isLocal. Any
			// other string is decoded as a file path into a thumbnail with BitmapUtil and shown
			// directly; unlike showImage, this path does not record the bitmap in maps.
			if(!url.contains("http")){
				Bitmap bmp = BitmapUtil.convertToThrumBitmap(url, 600, 480);
				photoView.setImageBitmap(bmp);
			}else{
				// 去掉扩展名后加载缩略图
				String s = url.substring(0, url.length()-4);
				// Example: an address ending in "photo.jpg" is requested as "photo" + THUMB_SUFFIX
				// + ".jpg". The cut always removes exactly four characters, whatever the
				// extension.
				System.out.println("---url:"+s);
				YLApplication.imageLoader.displayImage(s + ChatMessageAdapter.THUMB_SUFFIX + ".jpg", photoView, new ImageLoadingListener() {

					@Override
					public void onLoadingStarted(String imageUri, View view) {
						
					}
					
					@Override
					public void onLoadingFailed(String imageUri, View view,
							FailReason failReason) {
						// If the thumbnail fails to load, the page shows a fixed placeholder
						// drawable instead.
						photoView.setImageResource(R.drawable.bg_pic_05);
					}
					
					@Override
					public void onLoadingComplete(String imageUri, View view,
							Bitmap loadedImage) {
						// The loader's loadedImage is not used. The image URI is passed to
						// showImage, which decodes it again through BitmapUtil and records the
						// result in maps.
						showImage(photoView, imageUri);
					}
					
					@Override
					public void onLoadingCancelled(String imageUri, View view) {
						
					}
				});
			}
			
		}

		private void showImage(PhotoView photoView, String filePath) {
			// Asks BitmapUtil for a bitmap sized against 480x640 and the screen density, then
			// stores it in maps under the page position taken from the view's tag. If the file is
			// not found, only the stack trace is printed and the view keeps its earlier image.
			DisplayMetrics dm = getResources().getDisplayMetrics();
			int sw = 480;
			int sh = 640;
			Bitmap bmp;
			try {
				bmp = BitmapUtil.getBitmapByPath(filePath, sw, sh, dm.densityDpi);
				photoView.setImageBitmap(bmp);
				maps.put((Integer) photoView.getTag(), bmp);
			} catch (FileNotFoundException e) {
				e.printStackTrace();
			}
		}

		@Override
		public void destroyItem(ViewGroup container, int position, Object object) {
			// Frees this page's bitmap before the view leaves the pager. The map entry is then
			// removed, so onDestroy will not recycle the same bitmap a second time.
			Bitmap oldBitmap = maps.get(position);
			if(oldBitmap!=null){
				oldBitmap.recycle();
			}
			maps.remove(Integer.valueOf(position));
			((ViewPager) container).removeView((View) object);
		}

		@Override
		public boolean isViewFromObject(View view, Object object) {
			return view == object;
		}

		@Override
		public int getItemPosition(Object object) {
			// POSITION_NONE marks every page as stale, so notifyDataSetChanged makes the pager
			// destroy and rebuild all of them.
			return POSITION_NONE;
		}

	}

	/**
	 * A ViewPager that catches IllegalArgumentException during touch interception, prints it, and
	 * reports no interception so the event continues to the page.
	 */
	class HackyViewPager extends ViewPager {

		public HackyViewPager(Context context) {
			super(context);
		}

		public HackyViewPager(Context context, AttributeSet attrs) {
			super(context, attrs);
		}

		@Override
		public boolean onInterceptTouchEvent(MotionEvent ev) {
			try {
				return super.onInterceptTouchEvent(ev);
			} catch (IllegalArgumentException e) {
				e.printStackTrace();
			}
			return false;
		}
	}
}

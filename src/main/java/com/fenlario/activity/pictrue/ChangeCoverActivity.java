/*
 * Lets the user pick a gallery image or take a photo, crop it to a fixed aspect ratio, and upload
 * the result as the member's picture. onCreate creates the target file first, which fixes
 * mCurrentPhotoPath from nowTime, then starts the picker or the camera. onActivityResult loads a
 * scaled bitmap into the cropper and wires the crop button, which saves to mCurrentPhotoPath and
 * starts FileUploadTask. The task posts the file, then binds a server path built from nowTime to
 * the member; only full success returns RESULT_OK with the local path.
 */
package com.fenlario.activity.pictrue;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.fenlario.activity.BaseActivity;
import com.fenlario.activity.Global;
import com.fenlario.activity.TApplication;
import com.fenlario.common.httpapi.HttpApi;
import com.fenlario.common.httpapi.HttpParameters;
import com.fenlario.common.ui.customview.cropper.CropImageView;
import com.fenlario.common.utils.CacheUtil;
import com.fenlario.common.utils.CustomToast;
import com.fenlario.common.utils.PictureUtil;
import com.fenlario.common.utils.StringFormatters;
import com.tarena.car.R;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.UnsupportedEncodingException;
import java.text.MessageFormat;
import java.util.Date;
import java.util.Map;

import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.entity.mime.MultipartEntity;
import org.apache.http.entity.mime.content.FileBody;
import org.apache.http.entity.mime.content.StringBody;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.util.EntityUtils;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 拍照后显示图片,并进行剪切
 * 
 * 
 */
public class ChangeCoverActivity extends BaseActivity {
	/** 文件 */
	private File f;
	/** 剪切控件. */
	private CropImageView cropImageView;
	/** 剪切按钮 */
	private LinearLayout cropHandle;

	/** 剪切后的图片 */
	private Bitmap croppedImage;

	/**
	 * These values serve as clickFrom extras and as request codes; REQUEST_FROM_ME is also the
	 * flag value that selects the square crop.
	 */
	public static final int REQUEST_FROM_PHOTO = 0;
	public static final int REQUEST_TAKE_PHOTO = 1;
	public static final int REQUEST_FROM_ME = 2;
	/**
	 * nowTime is fixed when the activity is created and is shared by the local file name and the
	 * server path, so both carry the same timestamp.
	 */
	private String mCurrentPhotoPath, nowTime = String.valueOf(new Date().getTime());
	
	private String memberId;
	private int flag;
	/**
	 * Crop ratios: 100:100 (square) when flag is REQUEST_FROM_ME, otherwise 100:75, which is 4:3.
	 */
	private static final int DEFAULT_ASPECT_RATIO_VALUES = 100;
	private static final int DEFAULT_ASPECT_RATIO_VALUES_WIDTH = 100;			//裁剪比例
	private static final int DEFAULT_ASPECT_RATIO_VALUES_HEIGHT = 75;
	private SharedPreferences sharedPres;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.result_of_camera);
		cropHandle = (LinearLayout) findViewById(R.id.mylayout);
		cropImageView = (CropImageView) findViewById(R.id.cropImageView);// 剪切控件
		ImageView backBtn = (ImageView) findViewById(R.id.iv_cancel_crop);
		backBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				finish();
			}
		});
		// Defaults to the gallery; a clickFrom other than REQUEST_FROM_PHOTO or REQUEST_TAKE_PHOTO
		// launches neither.
		int clickFrom = getIntent().getIntExtra("clickFrom", REQUEST_FROM_PHOTO);
		flag = getIntent().getIntExtra("flag", 0);
		// Must run before takePhoto, which hands f to the camera as its output file, and before
		// cropping, which saves to mCurrentPhotoPath.
		f = createImageFile();
		if (clickFrom == REQUEST_FROM_PHOTO) {
			Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
			intent.setType("image/*");//选择图片
			intent.putExtra("return-data", true);
			startActivityForResult(intent, REQUEST_FROM_PHOTO);
		} else if (clickFrom == REQUEST_TAKE_PHOTO) {
			takePhoto();// 调用照相
		}
	}

	/**
	 * 调用照相
	 */
	private void takePhoto() {
		Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
		// 指定调用相机拍照后照片的储存路径
		intent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(f));
		startActivityForResult(intent, REQUEST_TAKE_PHOTO);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {

		// A cancelled or failed pick or capture closes the screen at once.
		if (resultCode == RESULT_OK) {
			super.onActivityResult(requestCode, resultCode, data);
			cropHandle.setVisibility(View.VISIBLE);// 显示剪切按钮
			cropImageView.setFixedAspectRatio(true);
			if(flag == REQUEST_FROM_ME){
				cropImageView.setAspectRatio(DEFAULT_ASPECT_RATIO_VALUES, DEFAULT_ASPECT_RATIO_VALUES);
			}else{
				cropImageView.setAspectRatio(DEFAULT_ASPECT_RATIO_VALUES_WIDTH, DEFAULT_ASPECT_RATIO_VALUES_HEIGHT);
			}
			Button cropButton = (Button) findViewById(R.id.button_crop);
			cropButton.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					showProgressDialog(R.string.loading);//显示进度条
					 croppedImage = cropImageView.getCroppedImage();//获取剪切的图片
					if (croppedImage != null){
						boolean b = CacheUtil.saveImageToPath(croppedImage, mCurrentPhotoPath);//保存为缓存
						Intent intent = new Intent();
						if(b){
							// Only after a successful save is the file added to the gallery and
							// uploaded; a failed save ends with RESULT_CANCELED, while a null crop
							// keeps the screen open for another try.
							PictureUtil.galleryAddPic(ChangeCoverActivity.this, mCurrentPhotoPath);
							//照片上传到服务器
							upload();
						}else{
							dismissProgressDialog();
							CustomToast.toast(ChangeCoverActivity.this, "修改失败!");
							setResult(RESULT_CANCELED, intent);
							finish();
						}
					} else {
						dismissProgressDialog();
						CustomToast.toast(ChangeCoverActivity.this, "修改失败!");
					}
				}
			});
			// The gallery returns a content Uri whose "_data" column gives the file path; an empty
			// cursor, a missing column or a null path leaves the cropper without an image.
			if (requestCode == REQUEST_FROM_PHOTO) {
				Uri uri = data.getData();
				Cursor cursor = getContentResolver().query(uri, null, null, null, null);
				if (cursor != null && cursor.getCount() > 0) {
					cursor.moveToFirst();
					int dataIndex = cursor.getColumnIndex("_data");
					String filePath = dataIndex >= 0 ? cursor.getString(dataIndex) : null;// 图片在的路径
					cursor.close();
					if (filePath != null) {
						if(flag == REQUEST_FROM_ME){
							cropImageView.setImageBitmap(PictureUtil.getSmallBitmap(filePath, 256, 256));
						}else{
							// The 4:3 case scales against 1000 by 750 (100*10 = 1000, 1000*3/4 =
							// 750), matching the 100:75 crop; the square case uses 256 by 256.
							cropImageView.setImageBitmap(PictureUtil.getSmallBitmap(filePath, DEFAULT_ASPECT_RATIO_VALUES*10, DEFAULT_ASPECT_RATIO_VALUES*10*3/4));
						}
					}
				} else if (cursor != null) {
					cursor.close();
				}
			} else if (requestCode == REQUEST_TAKE_PHOTO) {
				// The camera wrote to mCurrentPhotoPath through EXTRA_OUTPUT, so the photo is read
				// back from there, rotated and resized to the same sizes as the gallery case.
				Bitmap bitmap = null;
				if(flag == REQUEST_FROM_ME){
					bitmap =  PictureUtil.rotateAndAdjustSize(mCurrentPhotoPath, 256, 256);
				}else{
					bitmap=  PictureUtil.rotateAndAdjustSize(mCurrentPhotoPath, DEFAULT_ASPECT_RATIO_VALUES*10, DEFAULT_ASPECT_RATIO_VALUES*10*3/4);
				}
				cropImageView.setImageBitmap(bitmap);
			}
		} else {
			finish();
		}
	}
	/**
	 * Runs the two-step upload off the main thread. It returns null when the post gives no body,
	 * the JSON fails to parse, or data[0].result is false; otherwise it returns the body of the
	 * binding request, and any non-empty body counts as success.
	 */
	private class FileUploadTask extends AsyncTask<String, Void, String>{ 
		@Override
		protected String doInBackground(String... params) {
			String filePath = params[0];
			File file = new File(filePath);
			String retStr = uploadSubmit(getUrl(), null,file);
			if(TextUtils.isEmpty(retStr)){
				return null;//文件上传失败；
			}
			try {
				JSONObject jsonObj = new JSONObject(retStr);
				// The reply is expected as an object whose "data" array holds a first element with
				// a boolean "result".
				JSONArray array = jsonObj.getJSONArray("data");
				JSONObject data = array.getJSONObject(0);
				boolean flag = data.getBoolean("result");
				if(flag){//如果上传文件成功
					String serverPath = getServerPath();
					//将图片路径绑定到成员信息
					String url = MessageFormat.format(
							HttpParameters.upPicInfo(),
							Global.getMemberId(),
							serverPath,
							Global.getCompanyId());
					HttpApi httpApi = TApplication.getInstance().getHttpApi();
					retStr = httpApi.doGetRequest(url, String.class, false, false);
					return retStr;
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}
			return null;
		} 
		@Override
		protected void onPostExecute(String result) {
			// The progress dialog from the crop button closes in both outcomes; on failure the
			// screen stays open.
			dismissProgressDialog();
			if(!TextUtils.isEmpty(result)){//文件上传成功
				// Rebuilt from today's date and nowTime in the same way as in doInBackground.
				String serverPath = getServerPath();
				Global.loadMembersFromDB(serverPath);
				CustomToast.toast(getApplicationContext(), "头像修改成功");
				Intent intent = new Intent();
				intent.putExtra("currentPhotoPath", mCurrentPhotoPath);
				setResult(RESULT_OK,intent);
				finish();
			}else{
				CustomToast.toast(getApplicationContext(), "头像更新失败");
				Log.e("UpPicServic","文件上传失败！");
			}
		}
	}
	/**
     * 上传文件的工具方法
     *
     * @param targetURL 目标服务器地址
     * @param parames   请求参数
     * @param file      需要上传的文件
     * @return 返回请求结果
     */
    public static String uploadSubmit(String targetURL, Map<String, String> parames, File file) {

        HttpPost httpPost = new HttpPost(targetURL);
        HttpClient httpClient = new DefaultHttpClient();

        MultipartEntity multipartEntity = new MultipartEntity();

        // 设置请求参数
        if (null != parames && !parames.isEmpty()) {
            // Entries with a null or blank value are skipped; an encoding error returns null
            // before anything is sent.
            for (Map.Entry<String, String> entry : parames.entrySet()) {
                if (null != entry.getValue()) {
                	if (entry.getValue().trim().length() > 0) {
                		try
                		{
                			multipartEntity.addPart(entry.getKey(), new StringBody(entry.getValue()));
                		} catch (UnsupportedEncodingException e)
                		{
                			e.printStackTrace();
                			return  null;
                		}
                	}
                }
            }
        }

        // 创建文件体
        if (null != file && file.exists()) {
            // The part is named "file"; when the file is null or missing the request still goes
            // out without it.
            FileBody fileBody = new FileBody(file);
            multipartEntity.addPart("file", fileBody);
        }

        // 添加请求参数
        httpPost.setEntity(multipartEntity);

        HttpResponse httpResponse = null;
        try {
            // A protocol or I/O failure shuts the client down and returns null.
            httpResponse = httpClient.execute(httpPost);
        } catch (ClientProtocolException e) {
        	e.printStackTrace();
        	httpClient.getConnectionManager().shutdown();
        	return  null;
        } catch (IOException e) {
        	e.printStackTrace();
        	httpClient.getConnectionManager().shutdown();
        	return  null;
        }

        String retStr = null;
        if (null != httpResponse) {
            // Only status 200 yields a body; any other status falls through to return null.
            if (httpResponse.getStatusLine().getStatusCode() == HttpStatus.SC_OK) {
                try {
                	if (null != httpResponse.getEntity()) {
						retStr = EntityUtils.toString(httpResponse.getEntity());
					}
                    // Aborting after the body is read releases the connection before the client is
                    // shut down.
                    httpPost.abort();
                } catch (IOException e) {
                	e.printStackTrace();
                }
            }
        }

        httpClient.getConnectionManager().shutdown();
        return retStr;
    }

    /**
     * InputStream 转 String 的工具方法
     *
     * @param is is
     * @return str
     */
    public static String inputStream2String(InputStream is) {
        // Reads one byte at a time until end of stream and decodes with the platform default
        // charset; the stream is left open, and an I/O error returns null.
        ByteArrayOutputStream baos = new ByteArrayOutputStream();
        int fieldVar = -1;
        try {
            while ((fieldVar = is.read()) != -1) {
                baos.write(fieldVar);
            }
        } catch (IOException e) {
        	e.printStackTrace();
        	return  null;
        }

        return baos.toString();
    }
	private void upload() {
		
		if (mCurrentPhotoPath != null) {
			FileUploadTask task = new FileUploadTask();
			
			task.execute(mCurrentPhotoPath);
		}
	}
	public String getUrl() {
		String url = HttpParameters.getUpPicUrl();
		// Fills the upload URL template's placeholders 0, 1 and 2 with false, today's date in
		// DATE_FORMAT_YEAR_TO_DAY1 and the access token.
		return MessageFormat.format(url, false,
				StringFormatters.DATE_FORMAT_YEAR_TO_DAY1.format(new Date()),
				Global.getAccessToken());
	}
	/**
	 * 获取上传文件在服务器中的路径
	 */
	private String getServerPath() {
		// Built as "/user" + date + nowTime + ".jpeg", reusing the timestamp of the local file
		// name.
		String serverPath = "/user" + 
				StringFormatters.DATE_FORMAT_YEAR_TO_DAY1.format(new Date().getTime())+nowTime+".jpeg";
		return serverPath;
	}
	/**
	 * An activity method, separate from the task's onPostExecute: when flag is 2 it stores the
	 * "bbsPicName" value of the JSON result under "member_photo_url" in sharedPres; an empty
	 * result or a parse error changes nothing.
	 */
	protected void onPostExecute(String result) {
		if(!TextUtils.isEmpty(result)){
			if(flag == 2){
				try {
					JSONObject jsonContent = new JSONObject(result);
					sharedPres.edit().putString("member_photo_url", jsonContent.getString("bbsPicName")).commit();
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
		}
	};
	
	/**
	 * 创建生成图片的文件
	 */
	@SuppressLint("SimpleDateFormat")
	private File createImageFile()  {
		// 设置文件的路径
		String imgPath = CacheUtil.PROFILE_CACHE_PATH + nowTime + ".jpeg";
		// The path is PROFILE_CACHE_PATH + nowTime + ".jpeg"; an error while creating the file is
		// only printed, and the path is still recorded and returned.
		File image = new File(imgPath);
		if(!image.exists()){
			try {
				image.createNewFile();
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
		mCurrentPhotoPath = imgPath;
		return image;
	}

}

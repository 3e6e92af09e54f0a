/*
 * Downloads and uploads images through two OSS clients built from temporary credentials kept in
 * preferences. The constructor copies those credentials into static fields, which a federation
 * credential provider reads whenever the SDK asks for a token. It builds one client for uploads
 * and another, on a second endpoint, for downloads. Downloads run asynchronously and park each
 * decoded bitmap in bitmaplist under a key the caller chooses; callers then poll getImage, which
 * hands each bitmap out once. Uploads show a progress dialog that either completion callback
 * dismisses.
 */
package com.prinonia.ddzftenant.utils;

import android.content.Context;
import android.graphics.Bitmap;
import android.util.Log;

import com.alibaba.sdk.android.oss.ClientConfiguration;
import com.alibaba.sdk.android.oss.ClientException;
import com.alibaba.sdk.android.oss.OSS;
import com.alibaba.sdk.android.oss.OSSClient;
import com.alibaba.sdk.android.oss.ServiceException;
import com.alibaba.sdk.android.oss.callback.OSSCompletedCallback;
import com.alibaba.sdk.android.oss.callback.OSSProgressCallback;
import com.alibaba.sdk.android.oss.common.OSSLog;
import com.alibaba.sdk.android.oss.common.auth.OSSCredentialProvider;
import com.alibaba.sdk.android.oss.common.auth.OSSFederationCredentialProvider;
import com.alibaba.sdk.android.oss.common.auth.OSSFederationToken;
import com.alibaba.sdk.android.oss.model.GetObjectRequest;
import com.alibaba.sdk.android.oss.model.GetObjectResult;
import com.alibaba.sdk.android.oss.model.PutObjectRequest;
import com.alibaba.sdk.android.oss.model.PutObjectResult;
import com.prinonia.ddzftenant.ui.CustomProgressDialog;

import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

public class ObtainImageTools {
	/**
	 * Shared by every instance: each construction overwrites them with the values now in
	 * preferences, and the provider reads whatever is here at the moment it builds a token.
	 */
	private static String expiration;
	private static String accessKeyId;
	private static String accessKeySecret;
	private static String securityToken;

	/**
	 * Static as well, so the newest instance's clients replace earlier ones; oss serves uploads
	 * and oss2 serves downloads.
	 */
	private static OSS oss;
	private static OSS oss2;
	
	private CustomProgressDialog progressDialog = null;
	private Context context ;
	/**
	 * Download results keyed by the caller's key; an entry stays until getImage takes it out.
	 */
	public Map<String,Bitmap> bitmaplist;
	
	public ObtainImageTools(Context context) {
		this.context=context;
		bitmaplist=Collections.synchronizedMap(new HashMap<String, Bitmap>());
		
		expiration=PreferenceUtils.getInstance(context).getStringParam("ALIYUN_EXPIRATION");
		accessKeyId=PreferenceUtils.getInstance(context).getStringParam("ALIYUN_ACCESSKEYID");
		accessKeySecret=PreferenceUtils.getInstance(context).getStringParam("ALIYUN_ACCESSKEYSECRET");
		securityToken=PreferenceUtils.getInstance(context).getStringParam("ALIYUN_SECURITYTOKEN");
		 // A new token is built from the static fields on every call; if construction throws, the
		 // error is logged and null goes back to the SDK.
		 OSSCredentialProvider credetialProvider = new OSSFederationCredentialProvider() {
		        @Override
		        public OSSFederationToken getFederationToken() {
		            OSSFederationToken token = null;
		            try {
		            	token = new OSSFederationToken(accessKeyId, accessKeySecret, securityToken, expiration);
		            } catch(Exception e){
		            	e.printStackTrace();
		            	Log.i("aa", "设置错误："+e.toString());
		            } 
		            return token;
		        }
		    };
		     // 配置类如果不设置，会有默认配置
	        ClientConfiguration conf = new ClientConfiguration();
	        conf.setConnectionTimeout(15 * 1000); // 连接超时
	        conf.setSocketTimeout(15 * 1000); // socket超时
	        conf.setMaxConcurrentRequest(5); // 最大并发请求数
	        conf.setMaxErrorRetry(2); // 失败后最大重试次数
	        OSSLog.enableLog();
		    // endpoint is a compile-time constant, so it can be used here even though it is
		    // declared below the constructor.
		    oss = new OSSClient(context, OkHttpClientManager.realUrl(endpoint), credetialProvider ,conf);
		    
		    oss2 = new OSSClient(context, OkHttpClientManager.realUrl(endpoint2), credetialProvider ,conf);
	}
	private static final String endpoint = "https://oss-cn-shanghai.aliyuncs.com";
	private static final String endpoint2 = "https://img-cn-shanghai.aliyuncs.com";
	

	/**
	 * 圆形图片
	 */
	public void setCircleImage(String imageName,String key){
		// A fixed suffix is appended to the object name, so the object fetched is not imageName
		// itself; the result is still stored under key.
		setImage(imageName+"@2000-1ci.png", key);
	}
	
	public void setNormalImage(String imageName,String key){
		setImage(imageName, key);
	}
	/**
	 * Starts an asynchronous read of imageName from the fangddzf bucket and returns at once. The
	 * bitmap appears in bitmaplist only after onSuccess runs. On failure nothing is stored, so
	 * getImage keeps returning null for that key.
	 */
	private void setImage(String imageName,final String key){
		   GetObjectRequest get = new GetObjectRequest("fangddzf", imageName);
		    oss2.asyncGetObject(get, new OSSCompletedCallback<GetObjectRequest, GetObjectResult>() {
		        @Override
				public void onSuccess(GetObjectRequest request, GetObjectResult result) {
		            // 请求成功
		        	Bitmap bitmap=FormatTools.getInstance().InputStream2Bitmap(result.getObjectContent());
	        		// A later download with the same key replaces the earlier bitmap; bitmaplist
	        		// is synchronized, as it is written from the callback thread.
	        		bitmaplist.put(key, bitmap);
		            Log.i("aa", "下载成功");
		        }
		        @Override
				public void onFailure(GetObjectRequest request, ClientException clientExcepion, ServiceException serviceException) {
		            // 请求异常
		            if (clientExcepion != null) {
		                // 本地异常如网络异常等
		                clientExcepion.printStackTrace();
		                Log.i("aa", "服务器错误："+clientExcepion.toString());
		            }
		            if (serviceException != null) {
		                // 服务异常
		                Log.i("aa", "ErrorCode"+serviceException.getErrorCode());
		                Log.i("aa", "RequestId"+serviceException.getRequestId());
		                Log.i("aa", "HostId"+serviceException.getHostId());
		                Log.i("aa", "RawMessage"+serviceException.getRawMessage());
		            }
		        }
		    });
	}
	
	/**
	 * Reuses the dialog held in progressDialog and creates one only when that field is null.
	 */
	private void startProgressDialog(){
		if (progressDialog == null){
			progressDialog = CustomProgressDialog.createDialog(context);
			progressDialog.setMessage("正在上传...");
        }
		progressDialog.show();
	}
	
	/**
	 * Dismisses the dialog and drops it, so the next upload creates a fresh one; when no dialog is
	 * held, it does nothing.
	 */
	private void stopProgressDialog(){
		if (progressDialog != null){
			progressDialog.dismiss();
			progressDialog = null;
        }
	}
	/**
	 * Uploads the local file at path as object imageName in the same bucket through the upload
	 * client. The call returns at once, and the dialog stays up until one of the callbacks
	 * dismisses it.
	 */
	public void upLoad(String imageName,String path){
		startProgressDialog();
		// 构造上传请求
	    PutObjectRequest put = new PutObjectRequest("fangddzf", imageName,path);
	    
	    Log.i("aa", "path:"+path);
	    // 异步上传时可以设置进度回调
	    put.setProgressCallback(new OSSProgressCallback<PutObjectRequest>() {
	        @Override
			public void onProgress(PutObjectRequest request, long currentSize, long totalSize) {
	            Log.i("aa", "currentSize: " + currentSize + " totalSize: " + totalSize);
	        }
	    });
	    
	    oss.asyncPutObject(put, new OSSCompletedCallback<PutObjectRequest, PutObjectResult>() {
	        @Override
			public void onSuccess(PutObjectRequest request, PutObjectResult result) {
	            Log.i("aa", "UploadSuccess");
	            stopProgressDialog();	      
	            Log.i("aa", "ETag"+result.getETag());
	            Log.i("aa", "RequestId"+result.getRequestId());
	        }
	        @Override
			public void onFailure(PutObjectRequest request, ClientException clientExcepion, ServiceException serviceException) {
	            // 请求异常
	        	stopProgressDialog();	
	            if (clientExcepion != null) {
	                // 本地异常如网络异常等
	                clientExcepion.printStackTrace();
	                Log.i("aa", "本地异常："+clientExcepion.toString());
	            }
	            if (serviceException != null) {
	                // 服务异常
	                Log.i("aa", "ErrorCode"+serviceException.getErrorCode());
	                Log.i("aa", "RequestId"+serviceException.getRequestId());
	                Log.i("aa", "HostId"+serviceException.getHostId());
	                Log.i("aa", "RawMessage"+serviceException.getRawMessage());
	            }
	        }
	    });
	}
	/**
	 * Same flow as the file upload but sends the given bytes.
	 */
	public void upLoad(String imageName,byte[] data){
		startProgressDialog();
		// 构造上传请求
	    PutObjectRequest put = new PutObjectRequest("fangddzf", imageName,data);
	    
	    Log.i("aa", "path:"+data);
	    // 异步上传时可以设置进度回调
	    put.setProgressCallback(new OSSProgressCallback<PutObjectRequest>() {
	        @Override
			public void onProgress(PutObjectRequest request, long currentSize, long totalSize) {
	            Log.i("aa", "currentSize: " + currentSize + " totalSize: " + totalSize);
	        }
	    });
	    
	    oss.asyncPutObject(put, new OSSCompletedCallback<PutObjectRequest, PutObjectResult>() {
	        @Override
			public void onSuccess(PutObjectRequest request, PutObjectResult result) {
	            Log.i("aa", "UploadSuccess");
	            stopProgressDialog();	      
	            Log.i("aa", "ETag"+result.getETag());
	            Log.i("aa", "RequestId"+result.getRequestId());
	        }
	        @Override
			public void onFailure(PutObjectRequest request, ClientException clientExcepion, ServiceException serviceException) {
	            // 请求异常
	        	stopProgressDialog();	
	            if (clientExcepion != null) {
	                // 本地异常如网络异常等
	                clientExcepion.printStackTrace();
	                Log.i("aa", "本地异常："+clientExcepion.toString());
	            }
	            if (serviceException != null) {
	                // 服务异常
	                Log.i("aa", "ErrorCode"+serviceException.getErrorCode());
	                Log.i("aa", "RequestId"+serviceException.getRequestId());
	                Log.i("aa", "HostId"+serviceException.getHostId());
	                Log.i("aa", "RawMessage"+serviceException.getRawMessage());
	            }
	        }
	    });
	}
	
	/**
	 * Hands out a downloaded bitmap only once: the entry is removed, so a second call with the
	 * same key returns null until another download for it completes. A key that was never
	 * requested, failed, or is still downloading also gives null.
	 */
	public Bitmap getImage(String key){
		Bitmap bitmap;
		if (bitmaplist.get(key)==null) {
			bitmap = null;
		} else {
			bitmap = bitmaplist.remove(key);
		}
		return bitmap;
	}
}

/*
 * Lets the user write a message and attach photos to three rows, each row fed from a bottom popup
 * offering camera, album or cancel. Tapping one of the three plus icons records the row in isWho
 * and opens the popup; the camera or album choice starts another activity whose result returns to
 * onActivityResult. Camera shots first go through a square 200x200 crop that reports under the
 * album request code, so both sources end in one branch. That branch adds a 78dp thumbnail to the
 * chosen row, bumps the row's counter, updates which plus icons and rows are visible, and uploads
 * the bitmap under uploadObject.
 */
package com.prinonia.ddzftenant.activity;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup.LayoutParams;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.PopupWindow.OnDismissListener;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.prinonia.ddzftenant.R;
import com.prinonia.ddzftenant.utils.ExchangeDP;
import com.prinonia.ddzftenant.utils.FormatTools;
import com.prinonia.ddzftenant.utils.ObtainImageTools;
import com.prinonia.ddzftenant.utils.PreferenceUtils;
import com.prinonia.ddzftenant.utils.TimeUtils;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;

import java.io.File;
import java.io.FileNotFoundException;

public class ReleaseActivity extends Activity implements OnClickListener{
    
    @ViewInject(R.id.TextView01)
    private TextView release;//发布
    
    @ViewInject(R.id.addNewPhotoFirst)
    private ImageView addNewPhotoFirst;//第一个加号
    @ViewInject(R.id.addNewPhotoSecond)
    private ImageView addNewPhotoSecond;//第二个加号
    @ViewInject(R.id.addNewPhotoThird)
    private ImageView addNewPhotoThird;//第三个加号
    @ViewInject(R.id.enter_message_addPhotoFirst)
    private RelativeLayout rl_first;//第一个加号
    @ViewInject(R.id.enter_message_addPhotoSecond)
    private RelativeLayout rl_second;//第二个加号
    @ViewInject(R.id.enter_message_addPhotoThird)
    private RelativeLayout rl_third;//第三个加号
    
    @ViewInject(R.id.enter_message_edittext)
    private EditText et_message;//输入信息的地方
    
    /**
     * Set in onCreate and passed to getThePopuWindow, which inflates the popup's layout with it.
     */
    private LayoutInflater inflater;
    /**
     * The popup most recently built by getThePopuWindow; the camera, album and cancel handlers
     * dismiss it, so those clicks rely on it having been shown first.
     */
    private PopupWindow pw;
    private int screenW;
    
    /**
     * Request codes: PIC marks crop or album results, CEMERA marks camera results, and
     * onActivityResult tells the results apart by them.
     */
    private static final int PIC = 5;
    private static final int CEMERA = 6;
    /**
     * File the camera writes to; its Uri is later handed to the crop as both input and output.
     */
    private File cameraPic;
    private Uri cameraPicUri;
    
    /**
     * Object name for the next upload, set when camera or album is chosen and read in
     * onActivityResult, in the form portrait/<yyyyMMdd>/<phone><yyyyMMddHHmmss>.png.
     */
    private String uploadObject;//上传图片的对象名
    
    /**
     * Photos added per row; when a row's count reaches exactly 3, judgeShowAndHide hides that
     * row's plus icon and shows the next row.
     */
    private int firstNum = 0;
    private int secondNum = 0;
    private int thirdNum = 0;
    /**
     * Row (0, 1 or 2) whose plus icon was tapped last; onActivityResult adds the picked photo to
     * this row.
     */
    private int isWho = 0;
    
    /**
     * Stored user mobile number, used inside each upload object name.
     */
    private String phone = PreferenceUtils.getInstance(this).getStringParam("USER_MOBILE");
    
    
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_release);
        // Fills the @ViewInject fields and binds the @OnClick methods, so it must run after
        // setContentView and before listener() touches the views.
        ViewUtils.inject(this);
        inflater=getLayoutInflater();
        listener();
        
    }



    /**
     * Only the three plus icons get this activity as listener here; the popup's rows are wired in
     * getThePopuWindow each time it is built.
     */
    private void listener() {
        addNewPhotoFirst.setOnClickListener(this);
        addNewPhotoSecond.setOnClickListener(this);
        addNewPhotoThird.setOnClickListener(this);
    }

    /* 返回按钮 */
    @OnClick(R.id.imageView1)
    public void ivBack(View v){
        finish();
    }
    
    /* 发布 */
    @OnClick(R.id.TextView01)
    public void tv_release(View v){
        // An empty message shows a prompt asking for content.
        if(et_message.getText().toString().length() == 0){
            Toast.makeText(this, "请输入内容", Toast.LENGTH_SHORT).show();
        }
    }
    



    @Override
    public void onClick(View v) {
        // Plus icons set isWho to their row before opening the popup; camera and album rows launch
        // a picker and then close the popup.
        switch (v.getId()) {
        case R.id.addNewPhotoFirst:
            isWho = 0;
            getThePopuWindow(inflater,v);
            break;
        case R.id.addNewPhotoSecond:
            isWho = 1;
            getThePopuWindow(inflater,v);
            break;
        case R.id.addNewPhotoThird:
            isWho = 2;
            getThePopuWindow(inflater,v);
            break;
        case R.id.mymessage_icon_Photograph:
            Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
            // The camera writes into a fixed my_icon.png under external storage, so each shot
            // replaces the previous one.
            cameraPic = new File(Environment.getExternalStorageDirectory().getAbsoluteFile() + "/my_icon.png");
             cameraPicUri = Uri.fromFile(cameraPic);
            intent.putExtra(MediaStore.EXTRA_OUTPUT,cameraPicUri);
            // Name is fixed at launch time, so the upload later uses the date and time of this
            // tap, not of the result.
            uploadObject = "portrait/"+TimeUtils.getTime("yyyyMMdd")+"/"+phone+TimeUtils.getTime("yyyyMMddHHmmss")+".png";
            // The result comes back under CEMERA, where it is sent on to the crop step.
            startActivityForResult(intent, CEMERA);
            pw.dismiss();
            break;
        case R.id.mymessage_icon_Album:
            // Any image type is accepted; the crop extras ask for a square 200x200 result.
            Intent albumIntent = new Intent(Intent.ACTION_GET_CONTENT);
            albumIntent.setType("image/*");
            // The album result is read back as a "data" Bitmap in onActivityResult (or from its
            // address when the album gives none), so return-data and the 200x200 crop keep it small.
            albumIntent.putExtra("return-data",true);
//            1是否可以进行裁剪标识
            albumIntent.putExtra("crop", "true");
            albumIntent.putExtra("aspectX", 1);
            albumIntent.putExtra("aspectY", 1);
//            2裁剪后的图片大小
            albumIntent.putExtra("outputX", 200);
            albumIntent.putExtra("outputY", 200);
            uploadObject = "portrait/"+TimeUtils.getTime("yyyyMMdd")+"/"+phone+TimeUtils.getTime("yyyyMMddHHmmss")+".png";
            startActivityForResult(albumIntent,PIC);
            pw.dismiss();
            break;
        case R.id.mymessage_icon_Cancel:
            pw.dismiss();
            break;
        default:
            break;
        }
    }
    
    /**
     * Each row is checked on its own: a count of exactly 3 hides that row's plus icon and, for the
     * first two rows, reveals the next row. Example: the third photo in row 0 makes firstNum 3,
     * hiding addNewPhotoFirst and showing rl_second.
     */
    private void judgeShowAndHide(){
        if(firstNum ==3){
            addNewPhotoFirst.setVisibility(View.GONE);
            rl_second.setVisibility(View.VISIBLE);
        }
        if(secondNum ==3){
            addNewPhotoSecond.setVisibility(View.GONE);
            rl_third.setVisibility(View.VISIBLE);
        }
        if(thirdNum ==3){
            addNewPhotoThird.setVisibility(View.GONE);
        }
    }
    

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // A camera result goes to cropImageUri with request code PIC, so the cropped picture
        // returns through the album branch below.
        if(requestCode == CEMERA)  //拍照
        {
            if(resultCode == RESULT_OK){
                cropImageUri(cameraPicUri, 200, 200, PIC);
            }
        }
        else if(requestCode == PIC) //相册
        {
            if(resultCode == RESULT_OK)
            {
                // The picked photo: the result's "data" bitmap, else the picture at its address;
                // the upload below also uses this bitmap.
                Bitmap bmap = data.getParcelableExtra("data");
                // Without an inline bitmap, the picture is decoded from the returned Uri; if that
                // cannot be opened, the method returns before adding or uploading anything.
                if (bmap == null) {
                    try {
                        bmap = FormatTools.getInstance().InputStream2Bitmap(getContentResolver().openInputStream(data.getData()));
                    } catch (FileNotFoundException e) {
                        return;
                    }
                }
                // Each row branch bumps the row's counter, then appends a 78dp square ImageView
                // with a 15dp left margin to that row's container.
                if(isWho == 0){
                    firstNum++;
                    LinearLayout ll = (LinearLayout) findViewById(R.id.enter_message_addPhoto_newFirst);
                    ImageView imageView = new ImageView(this);
                    imageView.setImageBitmap(bmap);
                    LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(ExchangeDP.Dp2Px(this, 78), ExchangeDP.Dp2Px(this, 78));
                    params.leftMargin = ExchangeDP.Dp2Px(this, 15);
                    ll.addView(imageView, params);
                }else if(isWho ==1){
                    secondNum++;
                    LinearLayout ll = (LinearLayout) findViewById(R.id.enter_message_addPhoto_newSecond);
                    ImageView imageView = new ImageView(this);
                    imageView.setImageBitmap(bmap);
                    LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(ExchangeDP.Dp2Px(this, 78), ExchangeDP.Dp2Px(this, 78));
                    params.leftMargin = ExchangeDP.Dp2Px(this, 15);
                    ll.addView(imageView, params);
                }else if(isWho ==2){
                    thirdNum++;
                    LinearLayout ll = (LinearLayout) findViewById(R.id.enter_message_addPhoto_newThird);
                    ImageView imageView = new ImageView(this);
                    imageView.setImageBitmap(bmap);
                    LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(ExchangeDP.Dp2Px(this, 78), ExchangeDP.Dp2Px(this, 78));
                    params.leftMargin = ExchangeDP.Dp2Px(this, 15);
                    ll.addView(imageView, params);
                }
                // Runs after the counter change so a row's third photo hides its plus icon at
                // once.
                judgeShowAndHide();
                // The same bitmap is turned into bytes and uploaded under the name chosen when the
                // source was picked.
                ObtainImageTools oit = new ObtainImageTools(this);
                oit.upLoad(uploadObject, FormatTools.getInstance().Bitmap2Bytes(bmap));
            }
        }
    }

    
    /**
     * Builds a new full-width popup on every call, shows it at the bottom, dims the activity
     * window while it is up and restores full opacity when it is dismissed.
     */
    private void getThePopuWindow(LayoutInflater inflater, View v) {
        DisplayMetrics dm  = new DisplayMetrics();
        //注意 是只在Activity中才有
        getWindowManager().getDefaultDisplay().getMetrics(dm);
        // Screen width in pixels makes the popup span the whole display.
        screenW = dm.widthPixels;
        View contentView = inflater.inflate(R.layout.mymessage_icon, null);
        pw = new PopupWindow(contentView, screenW,LayoutParams.WRAP_CONTENT);
        // Focus, a background drawable and outside touches let a touch outside the popup close it,
        // which also runs the dismiss listener below.
        pw.setFocusable(true);
        WindowManager.LayoutParams params = getWindow().getAttributes();
        // Alpha 0.5 dims the whole activity window behind the popup; onDismiss sets it back to 1.
        params.alpha = 0.5f;
        getWindow().setAttributes(params);
        pw.setBackgroundDrawable(new ColorDrawable(0xFFFFFFFF));
        pw.setOutsideTouchable(true);
        /* 设置popupwindow出现和消失动画  */
        pw.setAnimationStyle(R.style.PopuWindows_money);
        /*  在底部显示  */
        pw.showAtLocation(v, Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
        pw.setOnDismissListener(new OnDismissListener() {
            @Override
            public void onDismiss() {
                WindowManager.LayoutParams params = getWindow().getAttributes();  
                params.alpha = 1f;  
                getWindow().setAttributes(params);
            }
        });
        
        // 点击拍照
        RelativeLayout pic = (RelativeLayout) contentView
                .findViewById(R.id.mymessage_icon_Photograph);
        // Camera and album rows route to onClick above, which reads pw to close this popup.
        pic.setOnClickListener(this);

        // 点击从相册中选择
        RelativeLayout album = (RelativeLayout) contentView
                .findViewById(R.id.mymessage_icon_Album);
        album.setOnClickListener(this);
        
        RelativeLayout cancel = (RelativeLayout) contentView
                .findViewById(R.id.mymessage_icon_Cancel);
        // Cancel only closes the popup, which restores the window's opacity through the dismiss
        // listener.
        cancel.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                pw.dismiss();
            }
        });
        
    }

    /**
     * Asks a crop activity for a 1:1 crop scaled to outputX by outputY, written back over the
     * source Uri and also returned as the result's data bitmap under the given requestCode. Called
     * with 200, 200 and PIC, it reuses the album branch of onActivityResult.
     */
    private void cropImageUri(Uri uri, int outputX, int outputY, int requestCode) {
        Intent intent = new Intent("com.android.camera.action.CROP");
        intent.setDataAndType(uri, "image/*");
        intent.putExtra("crop", "true");
        intent.putExtra("aspectX", 1);
        intent.putExtra("aspectY", 1);
        intent.putExtra("outputX", outputX);
        intent.putExtra("outputY", outputY);
        intent.putExtra("scale", true);
        intent.putExtra(MediaStore.EXTRA_OUTPUT, uri);
        intent.putExtra("return-data", true);
        intent.putExtra("outputFormat", Bitmap.CompressFormat.JPEG.toString());
        intent.putExtra("noFaceDetection", true);
        startActivityForResult(intent, requestCode);
    }


    
}

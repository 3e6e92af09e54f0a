/*
 * A settings screen with three actions: back, clear cache, and a checkbox for message sound. On
 * start the checkbox takes its state from the MESSAGE_VOICE preference, which defaults to true.
 * Toggling it writes the system sound-effects setting, loads or unloads sound effects through
 * AudioManager and stores the new choice. Clearing the cache runs DataCleanManager at once on the
 * calling thread and again from a background thread 1.5 seconds later.
 */
package com.prinonia.ddzftenant.activity;

import android.app.Activity;
import android.media.AudioManager;
import android.os.Bundle;
import android.provider.Settings;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.prinonia.ddzftenant.R;
import com.prinonia.ddzftenant.utils.DataCleanManager;
import com.prinonia.ddzftenant.utils.PreferenceUtils;

public class MySystemSettingsActivity extends Activity implements View.OnClickListener{
    
    private Button btn_return;
    private RelativeLayout rl_space;
    private RelativeLayout rl_record;
    private CheckBox rb;
    
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_system_settings);
        findViews();
        listener();
        
        // findViews has already attached the checked-change listener, so if the saved value
        // differs from the layout's initial state, this setChecked also writes the system setting
        // and shows the on/off toast.
        boolean flag= PreferenceUtils.getInstance(this).getBooleanParam("MESSAGE_VOICE", true);
        if (flag) {
            rb.setChecked(true);
        }else{
            rb.setChecked(false);
        }
        
    }
    
    private void listener() {
        btn_return.setOnClickListener(this);
        rl_space.setOnClickListener(this);
        rl_record.setOnClickListener(this);
        // The checkbox also gets the click listener, but onClick has no case for its id, so clicks
        // fall to default; the real work happens in the checked-change listener.
        rb.setOnClickListener(this);
    }
    
    private void findViews() {
        btn_return = (Button) findViewById(R.id.mySettings_titleBar_return);
        rl_space = (RelativeLayout) findViewById(R.id.mySettings_relative_space);
        rl_record = (RelativeLayout) findViewById(R.id.mySettings_relative_record);
        rb = (CheckBox) findViewById(R.id.mySettings_relative_message_rb);
        rb.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                // SOUND_EFFECTS_ENABLED takes 1 for on and 0 for off, so the boolean is mapped
                // before it is written.
                int val = isChecked?1:0; //开关的值
                //设置开关
                Settings.System.putInt(getContentResolver(), Settings.System.SOUND_EFFECTS_ENABLED, val);
                AudioManager audioManager = (AudioManager) getSystemService(AUDIO_SERVICE);
                //根据开关加载声音效果，并添加到内存
                if (isChecked) {
                    audioManager.loadSoundEffects();
                    PreferenceUtils.getInstance(MySystemSettingsActivity.this).saveParam("MESSAGE_VOICE", true);//已开启声音
                    Toast.makeText(MySystemSettingsActivity.this, "开", Toast.LENGTH_SHORT).show();
                } else {
                    //释放内存
                    audioManager.unloadSoundEffects();
                    PreferenceUtils.getInstance(MySystemSettingsActivity.this).saveParam("MESSAGE_VOICE", false);//已关闭声音
                    Toast.makeText(MySystemSettingsActivity.this, "关", Toast.LENGTH_SHORT).show();
                }
            }
        });
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
        case R.id.mySettings_titleBar_return://返回
            finish();
            break;
            
        case R.id.mySettings_relative_space://清空缓存
            // Starts the delayed second pass first, then clears the cache right away here; an
            // exception from either call is only printed.
            relativespace();
            //计算缓存的大小
            try {
                DataCleanManager.getTotalCacheSize(this);
                //清空缓存
                DataCleanManager.clearAllCache(this);
            } catch (Exception e) {
                e.printStackTrace();
            }
            break;
            
        case R.id.mySettings_relative_record://清除消息记录
            Toast.makeText(MySystemSettingsActivity.this, "清空消息记录", Toast.LENGTH_SHORT).show();
            //清除的代码没有写
            break;
        default:
            break;
        }
    }
    
    private void relativespace() {
        // 延迟1.5秒后在后台再次清空缓存
        new Thread() {
            public void run() {
                try {
                    // This runs on its own thread, so the 1.5-second wait does not block the
                    // screen.
                    Thread.sleep(1500);
                    DataCleanManager.getTotalCacheSize(MySystemSettingsActivity.this);
                    DataCleanManager.clearAllCache(MySystemSettingsActivity.this);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }.start();
    }
}

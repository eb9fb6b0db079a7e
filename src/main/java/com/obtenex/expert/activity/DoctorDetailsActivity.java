/*
 * Shows a doctor's profile and lets the user open a chat with the doctor or remove them from the
 * friend list. onCreate reads an int "type" extra. When it is 1, the views are filled at once from
 * a passed SeProfessionInfo and the consult button is hidden. Any other value takes a FriendInfo,
 * starts a progress dialog and fetches the full profile on a worker thread, and the handler fills
 * the views when it receives message 100. On both paths, a local friend record with the same
 * userId, if one exists, replaces friendinfo and supplies groupId. The "操作" text opens a popup
 * menu whose delete item leads to a confirm dialog and a background delete request; message 88
 * then removes the local record and closes the screen.
 */
package com.obtenex.expert.activity;

import android.app.Dialog;
import android.graphics.Rect;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.Display;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.obtenex.expert.R;
import com.obtenex.expert.app.YLApplication;
import com.obtenex.expert.chat.ChatActivity;
import com.obtenex.expert.db.DBMFriends;
import com.obtenex.expert.db.DatabaseManager;
import com.obtenex.expert.db.IDatabaseManager;
import com.obtenex.expert.util.ActivityJump;
import com.obtenex.expert.util.CustomProgressDialog;
import com.obtenex.expert.view.CircleImageView;
import com.obtenex.expert.view.SelectPicPopupWindow;
import com.obtenex.expert.web.util.OnResultListener;
import com.obtenex.expert.web.util.Web;
import com.obtenex.patient.bean.FriendInfo;
import com.obtenex.patient.bean.ProfessionInfo;
import com.obtenex.patient.bean.SeProfessionInfo;
import com.obtenex.patient.friendMana.FriendManaUtil;
import com.obtenex.patient.usermana.UserInfoUtil;

/**
 * 介绍：医生详情
 */
public class DoctorDetailsActivity extends BaseTitleActivity implements View.OnClickListener{
    private LinearLayout back;
    private TextView left_tv;
    private TextView title_name;
    private ImageView title_img;
    private CircleImageView head_portrait1;
    private TextView f_name;
    private TextView hospital;
    private TextView department;
    private TextView professional;
    private TextView introduce;
    private TextView consulting;
    private TextView right_tv;

    /**
     * 1 means the data arrived as SeProfessionInfo; any other value means FriendInfo plus a
     * network fetch. It also decides which name the delete prompt shows.
     */
    private int type;
    private FriendInfo friendinfo;
    private SeProfessionInfo seProfessionInfo;
    private ProfessionInfo professionInfo;
    private ImageView sex;
    /**
     * Access to the local friend table, used for the lookup at the end of onCreate and for the
     * local delete after the server confirms.
     */
    private IDatabaseManager.IDBMFriends dbmFriends;
    /**
     * Held in a field so the button listeners, which are created before the dialog object, can
     * dismiss it when clicked.
     */
    private Dialog dia;

    private EditText et;
    /**
     * Set only from a stored local friend record; stays 0 when none exists, and is sent as-is in
     * the delete request.
     */
    private int groupId;
    private int userId;

    /**
     * Rebuilt on every showOperationMenu call; onClick dismisses it after its delete item is
     * chosen.
     */
    SelectPicPopupWindow menuWindow;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_doctor_details);
        // getExtras() must be non-null here; a missing "type" reads as 0 and selects the
        // FriendInfo path.
        type = getIntent().getExtras().getInt("type");

        back = (LinearLayout) findViewById(R.id.back);
        left_tv = (TextView) findViewById(R.id.left_tv);
        title_name = (TextView) findViewById(R.id.title_name);
        title_img = (ImageView) findViewById(R.id.title_img);
        head_portrait1 = (CircleImageView) findViewById(R.id.head_portrait1);
        f_name = (TextView) findViewById(R.id.f_name);
        hospital = (TextView) findViewById(R.id.hospital);
        department = (TextView) findViewById(R.id.department);
        professional = (TextView) findViewById(R.id.professional);
        introduce = (TextView) findViewById(R.id.introduce);
        consulting = (TextView) findViewById(R.id.consulting);
        right_tv = (TextView) findViewById(R.id.right_tv);
        sex = (ImageView) findViewById(R.id.sex);


        left_tv.setText("返回");
        right_tv.setText("操作");
        right_tv.setTextColor(getResources().getColor(R.color.black));
        left_tv.setTextColor(getResources().getColor(R.color.lanse));
        title_img.setVisibility(View.VISIBLE);
        left_tv.setVisibility(View.VISIBLE);
        title_name.setText("医生详情");

        consulting.setOnClickListener(this);
        right_tv.setOnClickListener(this);
        back.setOnClickListener(this);
        // Obtained before the type branch because the local lookup after the branch needs it on
        // both paths.
        dbmFriends = DatabaseManager.queryInterface(DBMFriends.class, IDatabaseManager.IDType.ID_FRIENDS_DBM);

        if (type == 1) {
            seProfessionInfo = (SeProfessionInfo) getIntent().getExtras().getSerializable("SeProfessionInfo");
            YLApplication.imageLoader.displayImage(seProfessionInfo.getHeadportrait(), head_portrait1, YLApplication.options);
            f_name.setText(seProfessionInfo.getUsername());
            hospital.setText(seProfessionInfo.getHospital());
            department.setText(seProfessionInfo.getDept());
            professional.setText(seProfessionInfo.getJobtitle());
            // SeProfessionInfo supplies no introduction, so the field is cleared.
            introduce.setText("");
            userId = seProfessionInfo.getUserId();
            if (seProfessionInfo.getSex() == 1) {
                sex.setImageDrawable(getResources().getDrawable(R.drawable.icon_man));
            } else {
                sex.setImageDrawable(getResources().getDrawable(R.drawable.icon_woman));
            }
            // On this path onClick's chat jump would read friendinfo, which is set only by the
            // local lookup below.
            consulting.setVisibility(View.GONE);
        }else{
            friendinfo = (FriendInfo) getIntent().getSerializableExtra("FriendInfo");
            userId = friendinfo.getUserId();
            // Stays visible until the fetch callback stops it, on success or failure.
            CustomProgressDialog.startProgressDialog(this);
            // The request runs off the main thread; the views are filled later in the handler on
            // message 100.
            new Thread(runnable).start();
        }
        // 本地好友表中有该好友时才替换传入的信息
        FriendInfo stored = dbmFriends.queryFriendId(userId);
        // With no stored record, friendinfo keeps the passed value (unset on the type 1 path) and
        // groupId stays 0.
        if (stored != null){
            friendinfo = stored;
            groupId = friendinfo.getGroupId();
        }
    }

    /**
     * Asks the server for the profile of friendinfo's user on behalf of the logged-in user.
     * Success stores the result and posts 100 so the views are updated through the handler;
     * failure shows the returned message as a toast.
     */
    private Runnable runnable = new Runnable() {
        @Override
        public void run() {
            UserInfoUtil mUserInfoUtil = new UserInfoUtil();
            mUserInfoUtil.getProfessionById(Web.getgUserID(), friendinfo.getUserId(), new OnResultListener() {
                @Override
                public void onResult(boolean iSuccess, int errorCode, Object obj) {
                    CustomProgressDialog.stopProgressDialog();
                    if (iSuccess) {
                        professionInfo = (ProfessionInfo) obj;
                        handler.sendEmptyMessage(100);
                    } else {
                        Toast.makeText(DoctorDetailsActivity.this, (String) obj, Toast.LENGTH_SHORT).show();
                    }
                }
            });
        }
    };

    /**
     * Created with the no-arg constructor during field initialisation, so it is bound to the
     * looper of the thread building the activity. Codes: 100 means the profile is loaded, 88 means
     * the server confirmed the delete.
     */
    private Handler handler = new Handler() {
        @Override
        public void dispatchMessage(Message msg) {

            switch (msg.what) {
                case 100:
                    // ProfessionInfo uses different getters from SeProfessionInfo (getHospitaname,
                    // getDeptname), and this path also fills the introduction.
                    YLApplication.imageLoader.displayImage(professionInfo.getHeadportrait(), head_portrait1, YLApplication.options);
                    f_name.setText(professionInfo.getUsername());
                    hospital.setText(professionInfo.getHospitaname());
                    department.setText(professionInfo.getDeptname());
                    professional.setText(professionInfo.getJobtitle());
                    introduce.setText(professionInfo.getIntroduce());
                    if (professionInfo.getSex() == 1) {
                        sex.setImageDrawable(getResources().getDrawable(R.drawable.icon_man));
                    } else {
                        sex.setImageDrawable(getResources().getDrawable(R.drawable.icon_woman));
                    }
                    break;
                case 88:
                    // The local record is removed only after the server reported success; the
                    // screen then closes.
                    dbmFriends.delete(userId);
                    Toast.makeText(DoctorDetailsActivity.this, "删除成功", Toast.LENGTH_SHORT).show();
                    finish();
                    break;
            }

        }
    };

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.consulting:
                Bundle bundle = new Bundle();
                // The chat opens with friendinfo's id and name and userType 0.
                bundle.putInt("userId", friendinfo.getUserId());
                bundle.putString("userName", friendinfo.getUserName());
                bundle.putInt("userType", 0);
                ActivityJump.jumpActivity(this, ChatActivity.class, bundle);
                break;
            case R.id.back:
                finish();
                break;
            case R.id.right_tv:
                showOperationMenu();
                break;
            // text_delete belongs to the popup menu, which receives this activity as its click
            // listener in showOperationMenu.
            case R.id.text_delete:
                showDeleteDialog();
                menuWindow.dismiss();
                break;
        }
    }

    /**
     * Builds a confirm dialog from the add_doctor layout. Its listeners read dia, which is
     * assigned before show(), so it is set by the time any button is clicked.
     */
    private void showDeleteDialog() {
        LayoutInflater layoutInflater = LayoutInflater.from(this);
        View add_group = layoutInflater.inflate(R.layout.add_doctor, null);
        TextView tv = (TextView) add_group.findViewById(R.id.title);
        TextView text = (TextView) add_group.findViewById(R.id.text_pu);
        Button positiveBtn = ((Button) add_group.findViewById(R.id.positiveButton));
        add_group.findViewById(R.id.negativeButton).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dia.dismiss();
            }
        });

        add_group.findViewById(R.id.positiveButton).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                CustomProgressDialog.startProgressDialog(DoctorDetailsActivity.this);
                // The dialog closes at once, while the progress dialog stays up until
                // deleteFriendRunnable's callback stops it.
                new Thread(deleteFriendRunnable).start();
                dia.dismiss();
            }
        });
        positiveBtn.setText("删除");
        // The name source follows type because friendinfo may be unset on the type 1 path.
        if (type == 1) {
            text.setText("是否删除" + seProfessionInfo.getUsername() + "！");
        }else{
            text.setText("是否删除" + friendinfo.getUserName()+ "！");
        }
        tv.setText("删除好友");
        dia = new Dialog(DoctorDetailsActivity.this, R.style.transparentFrameWindowStyle);
        dia.setContentView(add_group, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT));

        Window window = dia.getWindow();
        Display display = window.getWindowManager().getDefaultDisplay();
        window.setGravity(Gravity.CENTER);
        window.setWindowAnimations(R.style.main_menu_animstyle);
        WindowManager.LayoutParams wl = window.getAttributes();
        // Screen width less 160 pixels; for example 1080 gives 920, leaving 80 on each side with
        // centred gravity.
        wl.width = display.getWidth() - 160;// 设置宽度
        dia.onWindowAttributesChanged(wl);
        dia.setCanceledOnTouchOutside(true);
        dia.show();
    }

    /**
     * Sends the logged-in user id, groupId and userId. Success posts 88 so the local delete and
     * finish run in the handler; failure toasts the returned message.
     */
    private Runnable deleteFriendRunnable  = new Runnable() {
        @Override
        public void run() {
            FriendManaUtil friendManaUtil = new FriendManaUtil();
            friendManaUtil.deleteFriendGrouping(Web.getgUserID(), groupId, userId, new OnResultListener() {
                @Override
                public void onResult(boolean iSuccess, int errorCode, Object obj) {
                    CustomProgressDialog.stopProgressDialog();
                    if (iSuccess) {
                        handler.sendEmptyMessage(88);
                    } else {
                        Toast.makeText(DoctorDetailsActivity.this, (String) obj, Toast.LENGTH_SHORT).show();
                    }
                }
            });

        }
    };

    public void showOperationMenu() {
        menuWindow = new SelectPicPopupWindow(this, 1, this);
        // Anchored to the right edge with a 40-pixel offset, and placed just below the title bar:
        // y is back's height plus the status bar height, for example 96 + 63 = 159.
        menuWindow.showAtLocation((View) findViewById(R.id.itme_consulting),Gravity.RIGHT | Gravity.TOP, 40, back.getHeight()+getStatusBarHeight());
    }

    /**
     * 获取状态栏的高度
     */
    public int getStatusBarHeight() {
        Rect frame = new Rect();
        // The visible frame starts below the status bar, so its top edge in window coordinates
        // equals the bar's height.
        getWindow().getDecorView().getWindowVisibleDisplayFrame(frame);
        return frame.top;
    }
}

/*
 * Walks a user through four profile steps on one screen: avatar, background picture, sex and
 * birthday, tracked by the step field (0 to 3). Skip moves to the next step without sending
 * anything, while next calls submitStep, which uploads a cropped image or sends a request.
 * onDataReceived then stores the server's value on the application's current user and shows the
 * following step. Cropped images arrive through onImageCropped and land in selectedImage, which
 * steps 0 and 1 both reuse. A successful birthday save shows a success dialog, and the handler
 * finishes with RESULT_OK one second later.
 */
package com.nordavel.yuenr.account.ui.info;

import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.nordavel.lib.view.wheel.WheelView;
import com.nordavel.yuenr.R;
import com.nordavel.yuenr.common.model.ImageFile;
import com.nordavel.yuenr.ui.base.BaseMultimediaActivity;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

import unnamed.ArrayWheelAdapter;
import unnamed.BackgroundResult;
import unnamed.BaseResponse;
import unnamed.DensityUtils;
import unnamed.DialogHelper;
import unnamed.ImageLoaderHelper;
import unnamed.OnWheelChangedListener;
import unnamed.ProfileImageHolder;
import unnamed.QiniuUploader;
import unnamed.StringUtils;
import unnamed.ToastHelper;
import unnamed.UserApi;
import unnamed.SelectDialogHelper;

public class EditUserInfoActivity extends BaseMultimediaActivity implements
        View.OnClickListener {

    private View avatarLayout, bgLayout, sexLayout, birthdayLayout;
    private TextView nicknameView, skipButton, nextButton, titleView,
            tipsView, avatarLabel;
    private ImageView avatarImage, bgImage, bgAvatarImage, girlImage,
            boyImage;
    private RelativeLayout addBgLayout;
    /**
     * Last cropped image: set in step 0 for the avatar, replaced by the background crop in step 1,
     * and read by both upload methods and by the avatar preview in showBackgroundStep.
     */
    private ImageFile selectedImage;
    /**
     * Birthday as yyyy-MM-dd, built in submitStep and copied to the current user only after the
     * server reports success.
     */
    private String birthdayText;

    private WheelView yearWheel, monthWheel, dayWheel;
    /**
     * step is the current page (0 avatar, 1 background, 2 sex, 3 birthday); sex is 0 for the girl
     * image and 1 for the boy image; minYear is the first year-wheel entry, so a year-wheel index
     * plus minYear gives the year.
     */
    private int step = 0, sex = 0, minYear = 1900;
    /**
     * Receives the delayed message posted after a saved birthday and closes the screen with
     * RESULT_OK.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            // The check skips setResult and finish when the activity is already closing, for
            // example after skip was pressed at step 3 during the delay.
            if (!isFinishing()) {
                setResult(Activity.RESULT_OK);
                finish();
            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        inflateContent(R.layout.activity_edituser_info);
        initViews();
        // The screen always opens on the avatar step, with step still at its initial 0.
        showAvatarStep();
    }

    private void initViews() {
        titleView = (TextView) findViewById(R.id.tv_title);
        tipsView = (TextView) findViewById(R.id.tv_tips);
        avatarLayout = findViewById(R.id.rl_avatar);
        avatarLabel = (TextView) avatarLayout.findViewById(R.id.tv_avatar);
        avatarImage = (ImageView) avatarLayout.findViewById(R.id.iv_avatar);
        avatarLayout.setOnClickListener(this);

        bgLayout = findViewById(R.id.rl_bg);// 背景图片
        LinearLayout.LayoutParams bglayoutParams = (LinearLayout.LayoutParams) bgLayout
                .getLayoutParams();
        // The background area keeps a 260:375 ratio over the short screen side less 60dp. For
        // example, a 1080px side at density 3 gives (1080 - 180) * 260 / 375 = 624px.
        bglayoutParams.height = (int) ((getYYApplication().screenShortSide - DensityUtils
                .dp2px(this, 60)) * 260 * 1.0 / 375);
        bgLayout.setLayoutParams(bglayoutParams);

        addBgLayout = (RelativeLayout) findViewById(R.id.ll_add_bg);
        RelativeLayout.LayoutParams addlayoutParams = (RelativeLayout.LayoutParams) addBgLayout
                .getLayoutParams();
        // The add-picture area takes half that height, 312px in the same example.
        addlayoutParams.height = bglayoutParams.height / 2;
        addBgLayout.setLayoutParams(addlayoutParams);
        bgImage = (ImageView) findViewById(R.id.iv_bg);
        bgAvatarImage = (ImageView) findViewById(R.id.iv_bg_avatar);
        nicknameView = (TextView) findViewById(R.id.tv_nickname);
        addBgLayout.setOnClickListener(this);

        // The preview caption shows the current user's nickname, or an empty string when it is
        // empty.
        nicknameView.setText(StringUtils
                .isEmpty(getYYApplication().currentUser.nickname) ? ""
                : getYYApplication().currentUser.nickname);

        sexLayout = findViewById(R.id.ll_sex);
        girlImage = (ImageView) findViewById(R.id.iv_girl);
        boyImage = (ImageView) findViewById(R.id.iv_boy);
        LinearLayout.LayoutParams sexlayoutParams = (LinearLayout.LayoutParams) sexLayout
                .getLayoutParams();
        // The sex area's height is half of the same reduced short side, 450px in the example
        // above.
        sexlayoutParams.height = (getYYApplication().screenShortSide - DensityUtils.dp2px(
                this, 60)) / 2;
        sexLayout.setLayoutParams(sexlayoutParams);
        girlImage.setOnClickListener(this);
        boyImage.setOnClickListener(this);

        birthdayLayout = findViewById(R.id.ll_birthday);
        // Passing null means there is no saved birthday, so the wheels start on the default year
        // and on today's month and day.
        initBirthdayWheels(null);

        skipButton = (TextView) findViewById(R.id.tv_skip);
        nextButton = (TextView) findViewById(R.id.tv_next);
        nextButton.setOnClickListener(this);
        skipButton.setOnClickListener(this);
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
        case R.id.tv_skip:
            // Skip advances without a request; at the last step it ends the flow with RESULT_OK,
            // like a completed one.
            switch (step) {
            case 0:
                showBackgroundStep();
                break;
            case 1:
                showSexStep();
                break;
            case 2:
                showBirthdayStep();
                break;
            case 3:
                setResult(Activity.RESULT_OK);
                finish();
                break;
            }
            break;
        case R.id.tv_next:
            submitStep();
            break;
        case R.id.rl_avatar:
            // The two picture requests pass different codes to the base class's picture dialog;
            // the crop comes back through onImageCropped.
            showSelectPictureDialog(1);
            break;
        case R.id.ll_add_bg:
            showSelectPictureDialog(16);
            break;
        case R.id.iv_girl:
            // Only the local sex field and the highlight change here; the server is updated when
            // next is pressed at step 2.
            sex = 0;
            updateSexSelection(sex);
            break;
        case R.id.iv_boy:
            sex = 1;
            updateSexSelection(sex);
            break;
        }
    }

    private void showAvatarStep() {
        avatarLayout.setVisibility(View.VISIBLE);
        tipsView.setText(getString(R.string.tips_avatar));
        titleView.setText(getString(R.string.title_avatar));
    }

    private void showBackgroundStep() {
        avatarLayout.setVisibility(View.GONE);
        bgLayout.setVisibility(View.VISIBLE);
        step = 1;
        tipsView.setText(getString(R.string.tips_bg));
        titleView.setText(getString(R.string.title_bg));

        if (selectedImage == null) {
            bgAvatarImage.setImageResource(R.drawable.icon_user_default_avatar);
        } else {
            ImageLoaderHelper
                    .getInstance()
                    .displayImage(bgAvatarImage, "file://" + selectedImage.Path,
                            R.drawable.icon_user_default_avatar);
        }
    }

    private void showSexStep() {
        bgLayout.setVisibility(View.GONE);
        bgLayout.setVisibility(View.GONE);
        step = 2;
        sexLayout.setVisibility(View.VISIBLE);
        titleView.setText(getString(R.string.title_sex));
        // Tips are hidden from this step on, leaving only the title.
        tipsView.setVisibility(View.INVISIBLE);

    }

    private void showBirthdayStep() {
        step = 3;
        sexLayout.setVisibility(View.GONE);
        birthdayLayout.setVisibility(View.VISIBLE);
        titleView.setText(getString(R.string.title_birthday));
        tipsView.setVisibility(View.INVISIBLE);
        // The next button takes the finish label because the birthday is the last step.
        nextButton.setText(getString(R.string.finish));
    }

    @Override
    protected void onImageCropped(ImageFile image) {
        selectedImage = image;
        // The step decides which preview gets the crop: step 0 fills the avatar and any other step
        // fills the background. Making the image visible is also what submitStep checks to see
        // that a picture was chosen.
        if (step == 0) {
            avatarImage.setVisibility(View.VISIBLE);
            ImageLoaderHelper.getInstance().displayImage(avatarImage,
                    "file://" + image.Path,
                    R.drawable.icon_user_default_avatar);
        } else {
            bgImage.setVisibility(View.VISIBLE);
            ImageLoaderHelper.getInstance().displayImage(bgImage,
                    "file://" + image.Path, R.drawable.default_logo_large);
        }
    }

    private void uploadAvatar() {
        // Uploads the cropped file under a generated key with a head prefix. On success the
        // returned key is sent to the avatar API with execute, and the next step follows from
        // onDataReceived.
        String key = QiniuUploader.getKey("head", ".jpg");
        showTextLoading(R.string.request_uploading);
        QiniuUploader.getInstance().uploadFile(selectedImage.Path, key,
                new QiniuUploader.UploadCallback() {
                    @Override
                    public void onUploadFailure(int statusCode, String error) {
                        // On failure the loading indicator is hidden and the user stays on the
                        // same step, free to retry.
                        ToastHelper.showToast(R.string.upload_failed);
                        hideLoading();
                    }

                    @Override
                    public void onUploadSuccess(String resultKey, String url) {
                        hideLoading();
                        execute(UserApi.updateAvatar(resultKey), true);
                    }
                });
    }

    /**
     * Follows the same upload path as uploadAvatar with a profile key prefix; on success the
     * returned key goes to the photos API instead.
     */
    private void uploadProfileImage() {
        showTextLoading(R.string.request_uploading);
        String key = QiniuUploader.getKey("profile", ".jpg");
        QiniuUploader.getInstance().uploadFile(selectedImage.Path, key,
                new QiniuUploader.UploadCallback() {
                    @Override
                    public void onUploadFailure(int statusCode, String error) {
                        ToastHelper.showToast(R.string.upload_failed);
                        hideLoading();
                    }

                    @Override
                    public void onUploadSuccess(String resultKey, String url) {
                        hideLoading();
                        execute(UserApi.uploadPhotos(resultKey), true);
                    }
                });

    }

    private void updateSex() {
        // Sends the locally chosen sex; the response in onDataReceived moves on to the birthday
        // step.
        execute(UserApi.updateSex(sex), false);
    }

    private void submitStep() {
        switch (step) {
        case 0:
            // isShown is true only once onImageCropped has made the preview visible and its
            // parents are shown, so here it stands for "an image was picked".
            if (!avatarImage.isShown()) {
                ToastHelper.showToast(getString(R.string.toast_add_avatar));
            } else {
                uploadAvatar();
            }
            break;
        case 1:
            if (!bgImage.isShown()) {
                ToastHelper.showToast(getString(R.string.title_bg));
            } else {
                uploadProfileImage();
            }
            break;
        case 2:// 性别
            if (sex == -1) {
                ToastHelper.showToast(getString(R.string.title_sex));
            } else {
                updateSex();
            }
            break;
        case 3:// 生日
            // Wheel indexes start at zero. For example, year index 94, month index 2 and day index
            // 4 give 1994, 3 and 5, padded to 1994-03-05.
            int year = yearWheel.getCurrentItem() + minYear;
            int month = monthWheel.getCurrentItem() + 1;
            int date = dayWheel.getCurrentItem() + 1;
            String monthStr = month < 10 ? "0" + month : ("" + month);
            String dateStr = date < 10 ? "0" + date : ("" + date);
            birthdayText = year + "-" + monthStr + "-" + dateStr;
            SimpleDateFormat format = (SimpleDateFormat) SimpleDateFormat
                    .getDateInstance();
            format.applyPattern("yyyy-MM-dd");
            try {
                Date birthDate = format.parse(birthdayText);
                // The parsed date is compared with the current moment, and any date after it is
                // refused with a toast.
                birthDate.setHours(0);
                birthDate.setMinutes(0);
                birthDate.setSeconds(0);
                if (birthDate.after(new Date())) {// 选择未来的时间
                    ToastHelper.showToast(R.string.toast_wrong_birthday);
                } else {
                    loadPage(UserApi.updateBirthday(birthdayText),
                            R.string.processing);
                }
            } catch (ParseException e) {
                // An unparsable string is only logged; no request is sent and the step does not
                // change.
                e.printStackTrace();
            }
            break;
        default:
        }
    }

    /**
     * The chosen image gets the highlighted border and its pressed icon, and the other gets the
     * plain border; any value other than 0 counts as the boy image.
     */
    private void updateSexSelection(int sex) {
        if (sex == 0) {
            girlImage
                    .setBackgroundResource(R.drawable.btn_border_add_sex_bg_shape);
            boyImage.setBackgroundResource(R.drawable.btn_border_add_pic_shape);
            girlImage.setImageResource(R.drawable.icon_account_girl_pressed);
            boyImage.setImageResource(R.drawable.icon_account_boy_normal);
        } else {
            girlImage.setBackgroundResource(R.drawable.btn_border_add_pic_shape);
            boyImage
                    .setBackgroundResource(R.drawable.btn_border_add_sex_bg_shape);
            girlImage.setImageResource(R.drawable.icon_account_girl_normal);
            boyImage.setImageResource(R.drawable.icon_account_boy_pressed);
        }
    }

    @Override
    protected void onDataReceived(String url, Object data) {
        super.onDataReceived(url, data);
        // Each branch matches one endpoint and moves the flow forward: profile image redisplays
        // the background step, background goes to sex, sex goes to birthday, and birthday
        // finishes.
        if (url.equals("http://api.app.example/app/u/updateProfileImage")) {
            ProfileImageHolder holder = (ProfileImageHolder) data;
            getYYApplication().currentUser.profileImage = holder.profileImageUrl;
            // A profile image response stores the returned URL on the current user and shows the
            // background step again.
            showBackgroundStep();
        } else if (url.equals("http://api.app.example/app/u/updateBirthday")) {
            // A failed birthday save returns early, leaving the user on the birthday step.
            if (!((BaseResponse) data).isSuccess()) {
                return;
            }
            getYYApplication().currentUser.birthday = birthdayText;
            DialogHelper.showEditUserInfoSuccess(EditUserInfoActivity.this);
            // The Runnable waits one second so the success dialog stays in view, then sends
            // message 0 to the handler, which finishes.
            handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    handler.sendEmptyMessage(0);
                }
            }, 1000);
        } else if (url.equals("http://api.app.example/app/u/updateBackgroundPic")) {
            BackgroundResult result = (BackgroundResult) data;
            getYYApplication().currentUser.backPicUrl = result.backgroundUrl;
            showSexStep();
        } else if (url.equals("http://api.app.example/app/u/updateSex")) {
            // The flow moves to the birthday step even when this request fails; only a success
            // copies the value to the current user.
            if (((BaseResponse) data).isSuccess()) {
                getYYApplication().currentUser.sex = sex;
            }
            showBirthdayStep();
        }
    }

    /**
     * birth, when given, is yyyy-MM-dd, and each of its parts becomes a zero-based wheel position.
     */
    private void initBirthdayWheels(String birth) {
        yearWheel = (WheelView) findViewById(R.id.year_wheel);
        monthWheel = (WheelView) findViewById(R.id.month_wheel);
        dayWheel = (WheelView) findViewById(R.id.day_wheel);
        Calendar calendar = Calendar.getInstance();
        int nowYear = calendar.get(Calendar.YEAR);
        int year = 0;
        int month = calendar.get(Calendar.MONTH);
        // Calendar months already start at zero, and the day is shifted down by one to match the
        // day wheel's index.
        int date = calendar.get(Calendar.DATE) - 1;
        if (!StringUtils.isEmpty(birth)) {
            String[] str = birth.split("-");
            year = Integer.valueOf(str[0]);
            month = Integer.valueOf(str[1]) - 1;
            date = Integer.valueOf(str[2]) - 1;
        }
        // Any change on the year or month wheel calls SelectDialogHelper.updateDays with all three
        // wheels.
        OnWheelChangedListener listener = new OnWheelChangedListener() {
            @Override
            public void onChanged(WheelView wheel, int oldValue, int newValue) {
                SelectDialogHelper.updateDays(yearWheel, monthWheel, dayWheel,
                        EditUserInfoActivity.this);
            }
        };
        int yearpos = year - minYear;
        // Years run from minYear to the current year inclusive, so 1900 through 2000 would give
        // 101 entries, each labelled with the year suffix string.
        int yearscount = nowYear - minYear + 1;
        String[] years = new String[yearscount];
        String yearStr = getString(R.string.year);
        for (int i = 0; i < years.length; i++) {
            years[i] = (minYear + i) + yearStr;
        }
        yearWheel.setViewAdapter(new ArrayWheelAdapter<String>(this, years));
        // Without a birth year, yearpos is negative, so the wheel falls back to index 94, which is
        // the entry for 1994 with minYear 1900.
        yearWheel.setCurrentItem(yearpos > 0 ? yearpos
                : 94);
        yearWheel.addChangingListener(listener);

        String[] months = getResources().getStringArray(R.array.month_array);
        monthWheel.setViewAdapter(new ArrayWheelAdapter<String>(this, months));
        // Month and day positions below 0 are clamped to the first item.
        monthWheel.setCurrentItem(month <= 0 ? 0 : month);
        monthWheel.addChangingListener(listener);

        // The day wheel is filled through updateDays before its current item is set.
        SelectDialogHelper.updateDays(yearWheel, monthWheel, dayWheel, this);
        dayWheel.setCurrentItem(date <= 0 ? 0 : date);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back key presses return false without calling the superclass, so the back key does not
        // leave this flow; skip at the last step and a saved birthday are the exits.
        if (event.getKeyCode() == KeyEvent.KEYCODE_BACK) {
            return false;
        }
        return super.onKeyDown(keyCode, event);
    }
}

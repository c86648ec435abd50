/*
 * Shows an invitation card for one skill and lets the user share or save it. onCreate sizes the
 * layout from the screen's short side and requests the card; the card response fills the texts and
 * avatar, decodes the base64 image into the QR view, and reads that image's QR text into
 * qrContent. The navigation button needs qrContent before it requests a share template, and the
 * template response opens a share dialog built from it. Long-pressing the card layout, once a card
 * response exists, snapshots the layout and passes it to saveQRImage. onDestroy recycles both
 * bitmaps.
 */
package com.nordavel.yuenr.distribution.ui;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.zxing.BinaryBitmap;
import com.google.zxing.ChecksumException;
import com.google.zxing.DecodeHintType;
import com.google.zxing.FormatException;
import com.google.zxing.NotFoundException;
import com.google.zxing.common.HybridBinarizer;
import com.google.zxing.qrcode.QRCodeReader;
import com.nordavel.yuenr.R;
import com.nordavel.yuenr.account.model.Skill;
import com.nordavel.yuenr.common.model.InviteCard;
import com.nordavel.yuenr.common.model.ShareEntity;
import com.nordavel.yuenr.ui.base.BaseHttpActivity;

import java.util.Hashtable;
import java.util.UUID;

import unnamed.BitmapLuminanceSource;
import unnamed.BitmapUtils;
import unnamed.DensityUtils;
import unnamed.DialogHelper;
import unnamed.DistributeApi;
import unnamed.ImageLoaderHelper;
import unnamed.ShareHelper;
import unnamed.StringUtils;
import unnamed.SystemApi;
import unnamed.ToastHelper;

public class InviteCardActivity extends BaseHttpActivity implements View.OnLongClickListener {

    /**
     * Read from the "skill_id" extra (0 if absent) and sent with both the card request and the
     * share template request.
     */
    private long skillId;
    /**
     * Decoded from the card's base64 image; it is both the displayed QR picture and the source
     * that decodeQrCode reads.
     */
    private Bitmap cardBitmap;
    private ImageView cardImageView;
    private ImageView avatarView;
    private ImageView qrCodeView;
    private RelativeLayout qrCodeLayout;
    private TextView userInfoView;
    private TextView skillNameView;
    private TextView tipsView;
    private View bottomView;
    private RelativeLayout cardLayout;
    /**
     * Null until a card is shown, and empty when the QR image could not be decoded; the share
     * button rejects both.
     */
    private String qrContent;
    /**
     * Compared with Skill.TYPE_LIVE to pick the share template type; defaults to 1 when the extra
     * is missing.
     */
    private int skillType;
    /**
     * Holds the last card response even when isSuccess is false, so long-press only checks that
     * some response arrived.
     */
    private InviteCard inviteCard;
    /**
     * Created on the first save and reused with imageName, so later saves pass the same snapshot
     * under the same name.
     */
    private Bitmap saveBitmap;
    private String imageName;

    @Override
    protected void onCreate(Bundle bundle) {
        super.onCreate(bundle);

        showTitle(getString(R.string.invitation_card));
        showNavigationTitle(null, getString(R.string.invitation_card), new View.OnClickListener() {

            @Override
            public void onClick(View view) {
                // Blocks sharing until a card has been decoded, because the QR text becomes the
                // dialog's image path.
                if (StringUtils.isEmpty(qrContent)) {
                    ToastHelper.showToast(getResources().getString(R.string.net_error_please_refresh));
                    return;
                }
                // Live skills ask for template type 3; every other type asks for type 2.
                if (skillType == Skill.TYPE_LIVE) {
                    load(SystemApi.getShareTemplate(3, skillId));
                } else {
                    load(SystemApi.getShareTemplate(2, skillId));
                }
            }
        }, null, null, false);

        inflateContent(R.layout.activity_invite_card);

        loadArguments();
        bindViews();

        // The response comes back through onDataReceived, keyed by the inviteCard URL.
        load(DistributeApi.getInviteCard(skillId));
    }

    private void loadArguments() {

        skillId = getIntent().getLongExtra("skill_id", 0);
        skillType = getIntent().getIntExtra("skill_type", 1);
    }

    /**
     * 绑定界面内其他视图
     */
    private void bindViews() {

        cardImageView = (ImageView) findViewById(R.id.iv_card);
        qrCodeLayout = (RelativeLayout) findViewById(R.id.rl_qrcode);
        bottomView = findViewById(R.id.view_bottom);

        avatarView = (ImageView) findViewById(R.id.iv_avatar);
        qrCodeView = (ImageView) findViewById(R.id.iv_qrcode);
        userInfoView = (TextView) findViewById(R.id.tv_user);
        skillNameView = (TextView) findViewById(R.id.tv_skillname);
        tipsView = (TextView) findViewById(R.id.tv_tips);
        cardLayout = (RelativeLayout) findViewById(R.id.rl);
        cardLayout.setOnLongClickListener(this);

        RelativeLayout.LayoutParams qrCodeLayoutParams = (RelativeLayout.LayoutParams) qrCodeLayout.getLayoutParams();
        // The QR box stays square: on a 1080 px short side at density 3, 254 dp is 762 px, giving
        // a 318 px square.
        qrCodeLayoutParams.width = getYYApplication().screenShortSide - DensityUtils.dp2px(this, 254);
        qrCodeLayoutParams.height = qrCodeLayoutParams.width;
        qrCodeLayout.setLayoutParams(qrCodeLayoutParams);

        RelativeLayout.LayoutParams cardLayoutParams = (RelativeLayout.LayoutParams) cardImageView.getLayoutParams();
        cardLayoutParams.width = getYYApplication().screenShortSide - DensityUtils.dp2px(this, 50);
        // With the same screen, 1080 − 150 = 930 px wide and (int)(930 × 0.43) = 399 px high,
        // since the cast truncates 399.9.
        cardLayoutParams.height = (int) (cardLayoutParams.width * 0.43);
        cardImageView.setLayoutParams(cardLayoutParams);

        RelativeLayout.LayoutParams bottomViewLayoutParams = (RelativeLayout.LayoutParams) bottomView.getLayoutParams();
        bottomViewLayoutParams.width = getYYApplication().screenShortSide - DensityUtils.dp2px(this, 66);
        // Same screen: 1080 − 198 = 882 px wide and (int)(882 × 0.2) = 176 px high.
        bottomViewLayoutParams.height = (int) (bottomViewLayoutParams.width * 0.2);
        bottomView.setLayoutParams(bottomViewLayoutParams);
    }

    /**
     * The bitmap takes the view's current size, so the view must already be laid out;
     * Bitmap.createBitmap throws on a zero width or height.
     */
    public Bitmap getViewBitmap(View view, int width, int height) {
        Bitmap bitmap = Bitmap.createBitmap(view.getWidth(), view.getHeight(), Bitmap.Config.RGB_565);
        Canvas canvas = new Canvas(bitmap);
        // Re-laying the view out with its own bounds keeps it in place while it draws into the
        // canvas.
        view.layout(view.getLeft(), view.getTop(), view.getRight(), view.getBottom());
        Drawable bgDrawable = view.getBackground();
        // RGB_565 has no alpha, so either the background drawable or a white fill paints the base
        // before the view draws on top.
        if (bgDrawable != null) {
            bgDrawable.draw(canvas);
        } else {
            canvas.drawColor(Color.WHITE);
        }
        view.draw(canvas);
        return bitmap;
    }

    private void showInviteCard(InviteCard card) {

        // An empty rate is shown as "0" in the save tip.
        tipsView.setText(getString(R.string.invitation_save_tips, StringUtils.isEmpty(card.rate) ? "0" : card.rate));
        skillNameView.setText("《" + card.skillName + "》");
        userInfoView.setText(getString(R.string.invitation_user_info, card.userName, card.skillUserName,
                StringUtils.getSkillType(card.skillType)));
        cardBitmap = BitmapUtils.base64toBitmap(card.image);
        qrCodeView.setImageBitmap(cardBitmap);
        ImageLoaderHelper.getInstance().displaySmallImage(avatarView, card.userImg,
                R.drawable.default_avatar);
        // Decoding runs on the UI thread right after the image is set, so qrContent is ready as
        // soon as the card appears.
        qrContent = decodeQrCode(cardBitmap);
    }

    @Override
    public boolean onLongClick(View v) {
        switch (v.getId()) {
            case R.id.rl:
                if (inviteCard == null) {
                    ToastHelper.showToast(getResources().getString(R.string.net_error_please_refresh));
                    return false;
                }
                DialogHelper.showImageSaveDialog(this, new DialogHelper.ImageSaveListener() {

                    @Override
                    public void onSaveClick() {
                        // Only the first save renders the layout and picks a random UUID name.
                        if(saveBitmap == null){
                            saveBitmap = getViewBitmap(cardLayout, cardLayout.getWidth(), cardLayout.getHeight());
                            imageName = UUID.randomUUID().toString();
                        }
                        saveQRImage(saveBitmap, imageName);
                    }

                    @Override
                    public void onCancelClick() {
                    }
                });
                break;
        }
        // Returning false leaves the long click unconsumed.
        return false;
    }

    @Override
    protected void onDataReceived(String url, Object data) {
        super.onDataReceived(url, data);
        // Responses are routed by exact URL match; the card is displayed only when the response
        // reports success.
        if (url.equals("http://api.app.example/app/distribute/inviteCard")) {
            inviteCard = (InviteCard) data;
            if (inviteCard.isSuccess()) {
                showInviteCard(inviteCard);
            }
        } else if (url.equals("http://api.app.example/app/system/shareTemplate")) {

            // Any exception while casting or reading the share entity shows a share-failed toast
            // instead of opening a dialog.
            try {
                ShareEntity shareEntity = (ShareEntity) data;
                // Arguments go by position. content becomes the target URL, contentWithoutTitle
                // the content, and the decoded QR text the image path. The profile with "-150"
                // appended becomes the thumbnail; with no profile, null does.
                showShareDialog(shareEntity.title,
                        shareEntity.content, shareEntity.contentWithoutTitle, qrContent, StringUtils.isEmpty(shareEntity.profile) ? null : shareEntity.profile + "-150");
            } catch (Exception e) {
                e.printStackTrace();
                ToastHelper.showToast(getString(R.string.share_content_failed));
            }
        }
    }

    private void showShareDialog(String title, String targetUrl, String content, String imagePath, String thumbUrl) {

        // An empty thumbnail URL is passed on as null.
        ShareHelper.showCustomShareDialog(this, title, targetUrl, content, imagePath,
                StringUtils.isEmpty(thumbUrl) ? null : thumbUrl, null, null);
    }

    /**
     * ZXing's QRCodeReader decodes the bitmap with a HybridBinarizer and a UTF-8 hint and returns
     * the decoded text; "" is returned when no code is found or its checksum or format fails.
     */
    private String decodeQrCode(Bitmap bitmap) {

        Hashtable<DecodeHintType, String> hints = new Hashtable<DecodeHintType, String>();
        hints.put(DecodeHintType.CHARACTER_SET, "utf-8");
        //获得待解析的图片
        BitmapLuminanceSource source = new BitmapLuminanceSource(bitmap);
        BinaryBitmap binaryBitmap = new BinaryBitmap(new HybridBinarizer(source));
        QRCodeReader reader = new QRCodeReader();
        try {
            return reader.decode(binaryBitmap, hints).toString();
        } catch (NotFoundException e) {
            e.printStackTrace();
        } catch (ChecksumException e) {
            e.printStackTrace();
        } catch (FormatException e) {
            e.printStackTrace();
        }
        return "";
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Each bitmap is recycled only when non-null and then set to null.
        if(cardBitmap != null){
            cardBitmap.recycle();
            cardBitmap = null;
        }
        if(saveBitmap != null){
            saveBitmap.recycle();
            saveBitmap = null;
        }
    }
}

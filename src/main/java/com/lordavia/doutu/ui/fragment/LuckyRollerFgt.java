/*
 * Shows a prize wheel of the awards LuckyRollerService returns: setupViews gives each award an
 * equal slice and places its icon, label and a divider around the centre. Tapping the pointer asks
 * the service for the winning award and a lap count, then spins the wheel so that slice ends at
 * the top. When the spin ends, the matching dialog opens, and a no-ad award also stores its expiry
 * time. A Timer blinks the lights every 500 ms through a Handler until the view is destroyed.
 */
package com.lordavia.doutu.ui.fragment;

import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.RotateAnimation;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.lordavia.core.service.entiy.Award;
import com.lordavia.core.service.entiy.CouponAward;
import com.lordavia.core.service.entiy.MoreAppAward;
import com.lordavia.core.service.entiy.NativeAdAward;
import com.lordavia.core.service.entiy.NoAdAward;
import com.lordavia.core.service.impl.LuckyRollerService;
import com.lordavia.doutu.R;
import com.lordavia.doutu.constant.PreferencesConstant;
import com.lordavia.doutu.ui.view.AwardCouponDlg;
import com.lordavia.doutu.ui.view.AwardMoreAppDlg;
import com.lordavia.doutu.ui.view.AwardNativeAdDlg;
import com.lordavia.doutu.ui.view.AwardNoAdDlg;

import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

public class LuckyRollerFgt extends Fragment {

    public static final String TAG = "LucyRollerFgt";

    private ImageView lightIv;
    private ImageView pointIv;
    private FrameLayout wheelLayout;
    /**
     * Tracks whether the light image is visible, so each Handler message flips it.
     */
    private boolean lightsOn = true;
    /**
     * The angle in degrees, 0 to 359, at which the last spin stopped; the next RotateAnimation
     * starts from it, so the wheel does not jump back to 0.
     */
    private int startDegree = 0;
    /**
     * The winning id from the last startRoll, read by mSpinEndListener once the spin finishes.
     */
    private int mCurrentAwardId;
    private List<Award> mAWardList;
    private FrameLayout mRootFrame;
    private float mDensity;
    private SharedPreferences sharedPreferences;
    private static final int OUT_RADIUS = 123;
    private static final int RING_RADIUS = 54;
    /**
     * Base radius in dp: icons sit INNER_RADIUS + 36 = 105 dp from the centre and labels
     * INNER_RADIUS + 18 = 87 dp.
     */
    private static final int INNER_RADIUS = 69;
    private static final long ONE_WHEEL_TIME = 500;


    public static LuckyRollerFgt newInstance() {
        return new LuckyRollerFgt();
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        sharedPreferences = getContext().getSharedPreferences(PreferencesConstant.PRE_NAME, Context.MODE_PRIVATE);
        // Every radius below is in dp and is multiplied by the display density to get pixels.
        mDensity = getContext().getResources().getDisplayMetrics().density;

    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View contentView = inflater.inflate(R.layout.fgt_lucky_roller, container, false);
        setupViews(contentView);
        flashLights();
        pointIv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The lap count and the winning id both come from the service; the fragment only
                // turns them into an angle and a duration.
                int laps = LuckyRollerService.getInstance().getLaps();
                int curAwardId = LuckyRollerService.getInstance().startRoll();
                mCurrentAwardId = curAwardId;
                // Award i was drawn i slices clockwise from the top, so turning the wheel by 360
                // minus that angle brings it back to the top. Example: with 5 awards, id 2 gives
                // 360 - 720/5 = 216, and id 0 gives 360, a full turn.
                int angle = 360 - (curAwardId * 360 / mAWardList.size());      // 计算命中Award后的角度
                // Extra laps only lengthen the spin: with 3 laps and an angle of 216, degree is
                // 216 + 1080 = 1296.
                float degree = angle + laps * 360;                              // 加上整圈数

                RotateAnimation rotateAnimation = new RotateAnimation(startDegree, degree,
                        RotateAnimation.RELATIVE_TO_SELF, 0.5f,
                        RotateAnimation.RELATIVE_TO_SELF, 0.5f);

                // 1296 % 360 = 216, the visible resting angle that the next spin starts from.
                startDegree = (int) (degree % 360);     // 记录结束位置点

                // 计算动画持续时间 (ONE_WHEEL_TIME是转动一整圈轮子的时间)
                // 角度差按整圈计的时间
                long deltaAngleTime = ONE_WHEEL_TIME * (angle / 360);
                // 持续时间 = 满圈数的时间+角度差时间
                deltaAngleTime += laps * ONE_WHEEL_TIME;

                rotateAnimation.setDuration(deltaAngleTime);
                // Keeps the wheel at its end angle after the animation instead of snapping back to
                // where it started.
                rotateAnimation.setFillAfter(true);
                rotateAnimation.setInterpolator(getContext(), android.R.anim.accelerate_decelerate_interpolator);

                // The award dialog opens only from this listener, after the spin has finished.
                rotateAnimation.setAnimationListener(mSpinEndListener);

                wheelLayout.startAnimation(rotateAnimation);
            }
        });

        return contentView;
    }

    private void setupViews(View contentView) {
        lightIv = (ImageView) contentView.findViewById(R.id.light);
        pointIv = (ImageView) contentView.findViewById(R.id.point);
        wheelLayout = (FrameLayout) contentView.findViewById(R.id.main_wheel);
        mRootFrame = (FrameLayout) contentView.findViewById(R.id.fgt_lucky_roller);

        // The list must not be empty, because a tap divides by its size in integer arithmetic.
        mAWardList = LuckyRollerService.getInstance().getAllAwards();

        float angle = 360f / mAWardList.size();                     // 每个Award所占角度
        for (int i = 0; i < mAWardList.size(); i++) {
            Award award = mAWardList.get(i);
            float startAngle = i * angle;                           // Award起始角度位置
            drawAward(award, startAngle);                           // 绘出奖项
            // Each divider sits half a slice past its award's angle, so it falls between
            // neighbours; with 5 awards at 72° each, award 1 is at 72° and its divider at 108°.
            drawDivider(startAngle + (angle / 2));                     // 绘出分割线
        }
    }

    /**
     * 画分割线
     *
     * @param angle 角度
     */
    private void drawDivider(float angle) {
        // Rotates the divider to point outward along angle and moves it 94 dp from the centre in
        // that direction.
        ImageView divider = new ImageView(getContext());
        divider.setImageResource(R.drawable.wheel_divider);

        FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(
                FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.WRAP_CONTENT);
        lp.gravity = Gravity.CENTER;

        divider.setRotation(angle);
        wheelLayout.addView(divider, lp);
        // Angle 0 points up and grows clockwise: x = sin(angle) * r and y = -cos(angle) * r in
        // screen coordinates, so 90° moves the view r to the right.
        double radian = Math.toRadians(angle);
        if (angle > 0) {
            float x = (float) (Math.sin(radian) * 94.0);
            divider.setTranslationX(x * mDensity);
            float y = (float) (Math.cos(radian) * 94.0);
            divider.setTranslationY(-y * mDensity);
        } else {
            // setupViews passes only angles of 0 or more, so this branch runs only for 0, where it
            // gives the same result as the formula, since sin 0 = 0 and cos 0 = 1.
            divider.setTranslationY(-94.0f * mDensity);
        }
    }

    /**
     * 画Award
     *
     * @param award The Award that to draw
     * @param angle 角度
     */
    private void drawAward(Award award, float angle) {
        Drawable ico = award.getIcon(getContext());
        String desc = award.getDescription(getContext());
        double radian = Math.toRadians(angle);          // 角度转成弧度
        // An award without an icon gets only its text label.
        if (ico != null) {
            // 画奖项icon
            ImageView iconIv = new ImageView(getContext());
            iconIv.setImageDrawable(ico);

            FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(
                    FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.WRAP_CONTENT);
            lp.gravity = Gravity.CENTER;

            iconIv.setRotation(angle);
            float y;
            if (angle > 0) {
                float x = (float) (Math.sin(radian) * (INNER_RADIUS + 36));
                iconIv.setTranslationX(x * mDensity);
                y = (float) (Math.cos(radian) * (INNER_RADIUS + 36));
                iconIv.setTranslationY(-y * mDensity);
            } else {
                iconIv.setTranslationY(-(INNER_RADIUS + 36) * mDensity);
            }
            wheelLayout.addView(iconIv, lp);
        }

        // 画奖项文字
        TextView awardTextView = new TextView(getContext());
        awardTextView.setText(desc);
        FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(
                (int) (70 * mDensity), FrameLayout.LayoutParams.WRAP_CONTENT);
        lp.gravity = Gravity.CENTER;
        awardTextView.setGravity(Gravity.CENTER);
        awardTextView.setMaxLines(2);
        wheelLayout.addView(awardTextView, lp);
        awardTextView.setRotation(angle);
        awardTextView.setTextSize(11);
        awardTextView.setTextColor(Color.WHITE);
        float y;
        // Same placement as the icon, but 18 dp nearer the centre.
        if (angle > 0) {
            float x = (float) (Math.sin(radian) * (INNER_RADIUS + 18));
            awardTextView.setTranslationX(x * mDensity);
            y = (float) (Math.cos(radian) * (INNER_RADIUS + 18));
            awardTextView.setTranslationY(-y * mDensity);
        } else {
            awardTextView.setTranslationY(-(INNER_RADIUS + 18) * mDensity);
        }
    }

    /**
     * Blinks the lights while the view is shown; cancelled when the view is destroyed.
     */
    private Timer timer;

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Stops the blink timer started from onCreateView; flashLights creates a new one if the
        // view is created again.
        timer.cancel();
    }

    private void flashLights() {
        timer = new Timer();
        TimerTask tt = new TimerTask() {

            @Override
            public void run() {
                // The TimerTask runs on the Timer's own thread, so it only sends a message and
                // leaves the visibility change to mHandler.
                mHandler.sendEmptyMessage(0);
            }

        };
        timer.schedule(tt, 0, 500);
    }

    /**
     * Bound to the looper of the thread that constructs the fragment, normally the main thread, so
     * the light toggles happen there.
     */
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 0:
                    if (lightsOn) {
                        lightIv.setVisibility(View.INVISIBLE);
                        lightsOn = false;
                    } else {
                        lightIv.setVisibility(View.VISIBLE);
                        lightsOn = true;
                    }
                    break;

                default:
                    break;
            }
        }
    };

    private Animation.AnimationListener mSpinEndListener = new Animation.AnimationListener() {

        @Override
        public void onAnimationStart(Animation anim) {

        }

        @Override
        public void onAnimationRepeat(Animation anim) {

        }

        @Override
        public void onAnimationEnd(Animation anim) {
            // Looks up the award by the id saved when the pointer was tapped.
            Award award = LuckyRollerService.getInstance().getAward(mCurrentAwardId);
            showAward(award);

        }
    };

    /**
     * Picks a dialog by the award's runtime type; an award of any other type shows nothing.
     */
    private void showAward(Award award) {
        // 处理Award选中效果
        if (award instanceof MoreAppAward) {
            showAwardMoreAppDlg((MoreAppAward) award);
        } else if (award instanceof NativeAdAward) {
            showAwardNativeAdDlg((NativeAdAward) award);
        } else if (award instanceof NoAdAward) {

            NoAdAward adAward = (NoAdAward) award;
            long duration = adAward.getDuration();
            // The expiry is an absolute wall-clock time, such as now plus 86,400,000 ms for the
            // one-day award, and it replaces any expiry stored before.
            long expire = System.currentTimeMillis() + duration;
            SharedPreferences.Editor ediitor = sharedPreferences.edit();
            ediitor.putLong("KEY_NO_AD_EXPIRE", expire);
            // apply writes to disk in the background, so the dialog opens without waiting for the
            // write.
            ediitor.apply();
            showAwardNoAdAwardDlg(getContext(), (NoAdAward) award);
        } else if (award instanceof CouponAward) {
            showAwardCouponAwardDlg((CouponAward) award);
        }
    }

    private void showAwardCouponAwardDlg(CouponAward award) {
        AwardCouponDlg.show(getFragmentManager(), award);
    }

    private void showAwardNoAdAwardDlg(Context context, NoAdAward award) {
        AwardNoAdDlg.show(context, getFragmentManager(), award);
    }

    private void showAwardNativeAdDlg(NativeAdAward award) {
        AwardNativeAdDlg.show(getFragmentManager(), award);
    }

    private void showAwardMoreAppDlg(MoreAppAward award) {

        AwardMoreAppDlg.show(getContext(), getFragmentManager(), award);
    }

}

package com.zalsatec.messagemodule.controller.activity;

import android.graphics.Matrix;
import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.animation.TranslateAnimation;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.zalsatec.basecontroller.activity.BaseActivity;
import com.zalsatec.baselibrary.util.CommonUtils;
import com.zalsatec.baselibrary.util.common.DialogUtils;
import com.zalsatec.basemodel.announcement.AnnouncementPoller;
import com.zalsatec.messagemodule.R;
import com.zalsatec.controller.fragment.CommentFragment;
import com.zalsatec.controller.fragment.DynamicFragment;
import com.zalsatec.controller.fragment.MessageFragment;
import com.zalsatec.controller.fragment.NoticeFragment;
import com.zalsatec.professionnetwork.engine.RequestEngine;
import com.zalsatec.professionnetwork.request.task.comment.CommentCleanTask;
import com.zalsatec.professionnetwork.request.task.dynamic.DynamicCleanTask;

import java.util.ArrayList;

public class MessageActivity extends BaseActivity implements AnnouncementPoller.AnnouncementListener, View.OnClickListener {
    /**
     * 动态
     */
    public final int MESSAGE_TYPE_DYNAMIC = 0;
    public final int MESSAGE_TYPE_COMMENT = 1;
    public final int MESSAGE_TYPE_NOTICE = 2;

    public int mCurrentMessageType = MESSAGE_TYPE_DYNAMIC;
    private ImageButton backButton;
    private TextView cleanButton;
    private ViewPager viewPager;
    private MessagePagerAdapter pagerAdapter;

    private ImageView underline;

    private ImageView point_dynamic;
    private ImageView point_comment;
    private ImageView point_notice;


    private TextView tvDynamic;
    private TextView tvComment;
    private TextView tvNotice;

    private RelativeLayout rlDynamic;
    private RelativeLayout rlComment;
    private RelativeLayout rlNotice;

    private int screenWidth;
    /**
     * 当前下划线偏移量
     */
    private float currentOffset;
    private ArrayList<MessageFragment> fragments;
    private AnnouncementPoller announcementManager;

    private void setCommentTabChecked() {
        tvComment.setTextColor(getResources().getColor(R.color.base_color_text_checked));
    }

    private void setCommentTabNormal() {
        tvComment.setTextColor(getResources().getColor(R.color.base_color_text_checked_normal));
    }

    private void setDynamicTabChecked() {
        tvDynamic.setTextColor(getResources().getColor(R.color.base_color_text_checked));
    }

    private void setDynamicTabNormal() {
        tvDynamic.setTextColor(getResources().getColor(R.color.base_color_text_checked_normal));
    }

    private void initFragments() {
        fragments = new ArrayList<>();

        fragments.add(new DynamicFragment());

        fragments.add(new CommentFragment());

        fragments.add(new NoticeFragment());
    }

    private void initUnderline() {
        underline = (ImageView) findViewById(R.id.iv_common_underline);

        DisplayMetrics dm = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(dm);
        screenWidth = dm.widthPixels;

        int tabWidth = screenWidth / 3;
        int lineWidth = CommonUtils.dipToPx(this, 70);
        int initOffset = (tabWidth - lineWidth) / 3;
        Matrix matrix = new Matrix();
        matrix.postTranslate(initOffset, 0);
        underline.setImageMatrix(matrix);
    }

    private void initViews() {
        ((TextView)findViewById(R.id.activity_title)).setText(R.string.text_message_message);

        pagerAdapter = new MessagePagerAdapter(getSupportFragmentManager());
        viewPager = (ViewPager) findViewById(R.id.content_viewpager);
        viewPager.setOffscreenPageLimit(3);
        viewPager.setAdapter(pagerAdapter);

        rlDynamic = (RelativeLayout) findViewById(R.id.rl_dynamic);
        rlComment = (RelativeLayout) findViewById(R.id.rl_tomycomment);
        rlNotice = (RelativeLayout) findViewById(R.id.rl_notice);

        tvDynamic = (TextView) findViewById(R.id.tv_dynamic);
        tvComment = (TextView) findViewById(R.id.tv_tomycomment);
        tvNotice = (TextView) findViewById(R.id.tv_notice);

        point_dynamic = (ImageView) findViewById(R.id.point_dynamic);
        point_comment = (ImageView) findViewById(R.id.point_tomycomment);
        point_notice = (ImageView) findViewById(R.id.point_notice);

        cleanButton = (TextView) findViewById(R.id.iv_delete);
        cleanButton.setVisibility(View.VISIBLE);

        backButton = (ImageButton) findViewById(R.id.back);

        rlDynamic.setOnClickListener(this);
        rlComment.setOnClickListener(this);
        rlNotice.setOnClickListener(this);

        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        viewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {

            @Override
            public void onPageSelected(final int position) {

                animateUnderline(position);
                switchMessageType(position);
            }

            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageScrollStateChanged(int state) {


            }
        });


        cleanButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mCurrentMessageType == MESSAGE_TYPE_DYNAMIC) {
                    String txt = getResources().getString(R.string.info_clean_all_dynamic);
                    DialogUtils.showTitledDialog(MessageActivity.this, R.string.ok, txt, new DialogUtils.ConfirmCallback() {
                        @Override
                        public void onConfirm() {
                            DynamicCleanTask task = new DynamicCleanTask(new DynamicCleanTask.DynamicCleanCallback() {
                                @Override
                                public void onResult(int status) {
                                    if (status == 200) {
                                        pagerAdapter.getItem(MESSAGE_TYPE_DYNAMIC).onDataReset();
                                        dissmissCleanButton();
                                    } else {
                                        Toast.makeText(MessageActivity.this, R.string.info_clean_fail, Toast.LENGTH_SHORT).show();
                                    }

                                }
                            });
                            RequestEngine.submit(task);
                        }

                        @Override
                        public void onCancel() {
                        }
                    });
                } else if (mCurrentMessageType == MESSAGE_TYPE_COMMENT) {
                    String txt = getResources().getString(R.string.info_clean_all_comment);
                    DialogUtils.showTitledDialog(MessageActivity.this, R.string.ok, txt, new DialogUtils.ConfirmCallback() {
                        @Override
                        public void onConfirm() {
                            CommentCleanTask task = new CommentCleanTask(new CommentCleanTask.CommentCleanCallback() {
                                @Override
                                public void onResult(int status) {
                                    if (status == 200) {
                                        pagerAdapter.getItem(MESSAGE_TYPE_COMMENT).onDataReset();
                                        dissmissCleanButton();
                                    } else {
                                        Toast.makeText(MessageActivity.this, R.string.info_clean_fail, Toast.LENGTH_SHORT).show();
                                    }

                                }
                            });
                            RequestEngine.submit(task);
                        }

                        @Override
                        public void onCancel() {
                        }
                    });
                }
            }
        });

        initUnderline();
    }

    private void setNoticeTabChecked() {
            tvNotice.setTextColor(getResources().getColor(R.color.base_color_text_checked));
    }

    private void setNoticeTabNormal() {
        tvNotice.setTextColor(getResources().getColor(R.color.base_color_text_checked_normal));
    }


    class MessagePagerAdapter extends FragmentPagerAdapter {

        public MessagePagerAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public MessageFragment getItem(int position) {
            return fragments.get(position);
        }

        @Override
        public int getCount() {
            return fragments.size();
        }

    }

    public void changePointState(int commentCount, int noticeCount, int dynamicCount) {
        if (mCurrentMessageType == MESSAGE_TYPE_COMMENT) {
            updatePointState(noticeCount, 2);
            updatePointState(dynamicCount, 0);
            updatePointState(0, 1);
        } else if (mCurrentMessageType == MESSAGE_TYPE_DYNAMIC) {
            updatePointState(commentCount, 1);
            updatePointState(noticeCount, 2);
            updatePointState(0, 0);
        } else if (mCurrentMessageType == MESSAGE_TYPE_NOTICE) {
            updatePointState(commentCount, 1);
            updatePointState(dynamicCount, 0);
            updatePointState(0, 2);
        }
    }

    public void dissmissCleanButton() {
        cleanButton.setVisibility(View.GONE);
    }

    public void dissmissNewCommentState() {
        point_comment.setVisibility(View.GONE);
    }

    public void dissmissNewDynamicState() {
        point_dynamic.setVisibility(View.GONE);
    }

    public void dissmissNoticeState() {
        point_notice.setVisibility(View.GONE);
    }

    @Override
    public void onAnnouncementInfoChange(Bundle bundle) {

        changePointState(bundle.getInt("comment"), bundle.getInt("notice"), bundle.getInt("dynamic"));
    }

    @Override
    public void onClick(View view) {
        int position = 0;
        if (view.getId() == R.id.rl_dynamic) {
            position = 0;
        } else if (view.getId() == R.id.rl_tomycomment) {
            position = 1;
        } else if (view.getId() == R.id.rl_notice) {
            position = 2;
        }

        viewPager.setCurrentItem(position);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.layout_message);
        initFragments();
        initViews();

        announcementManager = new AnnouncementPoller(this);
        announcementManager.addAnnouncementChangedListener(this);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        announcementManager.clearAnnouncementChangedListener();
    }

    @Override
    protected void onStart() {
        super.onStart();

        announcementManager.execute();
    }

    @Override
    protected void onStop() {
        super.onStop();
        announcementManager.shutdown();
    }

    public void showCleanButton() {
        cleanButton.setVisibility(View.VISIBLE);
    }

    public void showNewCommentState() {
        point_comment.setVisibility(View.VISIBLE);
    }

    public void showNewDynamicState() {
        point_dynamic.setVisibility(View.VISIBLE);
    }

    public void showNewNoticeState() {
        point_notice.setVisibility(View.VISIBLE);
    }

    private void switchMessageType(int type) {
        mCurrentMessageType = type;
        if (type == MESSAGE_TYPE_DYNAMIC) {
            setDynamicTabChecked();
            setCommentTabNormal();
            setNoticeTabNormal();
        } else if (type == MESSAGE_TYPE_COMMENT) {
            setDynamicTabNormal();
            setCommentTabChecked();
            setNoticeTabNormal();
        } else if (type == MESSAGE_TYPE_NOTICE) {
            setDynamicTabNormal();
            setCommentTabNormal();
            setNoticeTabChecked();
            dissmissCleanButton();
        }

        pagerAdapter.getItem(mCurrentMessageType).initContent();
    }

    private void animateUnderline(int position) {
        TranslateAnimation animation = new TranslateAnimation(currentOffset * (screenWidth - CommonUtils.dipToPx(this, 60)) / 3.0F, (screenWidth - CommonUtils.dipToPx(this, 60)) * position / 3, 0, 0);
        animation.setDuration(200);
        animation.setFillAfter(true);
        underline.startAnimation(animation);
        currentOffset = position;
    }

    private void updatePointState(int number, int pType) {
        if (pType == 1) {
            if (number > 0) {
                showNewCommentState();
            } else {
                dissmissNewCommentState();
            }
        } else if (pType == 0) {
            if (number > 0) {
                showNewDynamicState();
            } else {
                dissmissNewDynamicState();
            }
        } else if (pType == 2) {
            if (number > 0) {
                showNewNoticeState();
            } else {
                dissmissNoticeState();
            }
        }
    }

}

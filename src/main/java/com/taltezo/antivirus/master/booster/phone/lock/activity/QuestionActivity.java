/*
 * Security-question setup screen. Focusing the question field opens a dropdown of questions from
 * R.array.question; picking one fills the field and records its position. Done saves the question
 * and the trimmed answer to default SharedPreferences and finishes, but only when an answer is
 * typed and a question was picked. The popup is built on first focus and reused after; dismissing
 * it clears the field's focus, so a later tap refocuses the field and reopens the list. Ignore
 * shows a confirmation dialog.
 */
package com.taltezo.antivirus.master.booster.phone.lock.activity;

import android.content.DialogInterface;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.text.InputFilter;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.taltezo.antivirus.master.booster.R;
import com.taltezo.antivirus.master.booster.phone.lock.util.KeyboardUtils;

public class QuestionActivity extends AppCompatActivity implements View.OnClickListener {
    @Bind(R.id.iv_back)
    ImageView mIvBack;
    @Bind(R.id.tv_title)
    TextView mTvTitle;
    /**
     * Its text is set from the picked list entry, and this text, not the array entry, is what
     * submitAnswer saves.
     */
    @Bind(R.id.tv_question)
    EditText mTvQuestion;
    @Bind(R.id.et_answer)
    EditText mEtAnswer;
    @Bind(R.id.tv_ignore)
    TextView mTvIgnore;
    @Bind(R.id.tv_done)
    TextView mTvDone;
    @Bind(R.id.ll_layout)
    LinearLayout mLlLayout;
    /**
     * Built by showQuestionPopup on the first focus and reused afterwards; questionOptions and
     * suggestionList are filled in the same call.
     */
    private PopupWindow questionPopup;
    private String[] questionOptions;
    private ListView suggestionList;
    /**
     * Held in a field because the positive button's listener dismisses the dialog through this
     * reference; each showIgnoreDialog call replaces it.
     */
    private AlertDialog ignoreDialog;
    /**
     * Position of the last picked question, -1 until a question is picked.
     */
    private int selectedIndex = -1;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_question);
        ButterKnife.bind(this);
        mTvTitle.setText(R.string.security_question);
        setupViews();
    }

    private void setupViews() {
        setupFocusListener();
        setupListeners();
    }

    private void setupListeners() {
        mTvIgnore.setOnClickListener(this);
        mTvDone.setOnClickListener(this);
        // Tapping the background takes focus off the answer field, and the touch listener hides
        // the keyboard. Returning false there lets the touch go on to this click handling.
        mLlLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mEtAnswer.clearFocus();
            }
        });
        mLlLayout.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                KeyboardUtils.hideKeyboard(QuestionActivity.this);
                return false;
            }
        });
        // Caps typed answers at 20 characters.
        mEtAnswer.setFilters(new InputFilter[]{new InputFilter.LengthFilter(20)});
    }

    /**
     * 设置弹出下拉框
     */
    private void setupFocusListener() {
        mTvQuestion.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(final View v, boolean hasFocus) {
                //点击下拉框 隐藏键盘
                KeyboardUtils.hideKeyboard(QuestionActivity.this);
                if (hasFocus) {
                    if (questionPopup != null) {
                        try {
                            // If showing throws, the error is printed and the list simply does not
                            // appear this time.
                            questionPopup.showAsDropDown(v);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    } else {
                        showQuestionPopup(v);
                    }
                }
            }
        });
    }

    /**
     * 显示弹出下拉框 里面包含密保问题列表
     * @param anchorView 弹出框位置
     */
    private void showQuestionPopup(View anchorView) {
        questionOptions = getResources().getStringArray(R.array.question);
        LayoutInflater mLayoutInflater = LayoutInflater.from(this);
        View popupView = mLayoutInflater.inflate(R.layout.pop_window, null);
        suggestionList = (ListView) popupView.findViewById(R.id.lv_question);
        ArrayAdapter<String> arrayAdapter = new ArrayAdapter<>(this,
                R.layout.spinner_dropdown_tv, questionOptions);
        suggestionList.setAdapter(arrayAdapter);
        suggestionList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Only a pick from this list sets selectedIndex, which the Done button requires
                // before saving.
                selectedIndex = position;
                mTvQuestion.setText(questionOptions[position]);
                // Dismissing fires the dismiss listener, which clears the question field's focus
                // so the next tap can reopen the list.
                questionPopup.dismiss();
            }
        });
        // 设置true的话，下拉项可获取焦点
        questionPopup = new PopupWindow(popupView, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, true);
        // 设置能够被触摸
        questionPopup.setTouchable(true);
        // Returning false lets every touch continue to the popup's normal handling.
        questionPopup.setTouchInterceptor(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                return false;
            }
        });

        questionPopup.setOnDismissListener(new PopupWindow.OnDismissListener() {

            @Override
            public void onDismiss() {
                mTvQuestion.clearFocus();
            }
        });

        questionPopup.setBackgroundDrawable(getResources().getDrawable(R.drawable.ic_white_radian_showder));
        //显示弹出框的位置
        try {
            questionPopup.showAsDropDown(anchorView);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    protected void onStop() {
        super.onStop();
    }

    @Override
    protected void onStart() {
        super.onStart();
    }

    @Override
    protected void onRestart() {
        super.onRestart();
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            //忽略
            case R.id.tv_ignore:
                showIgnoreDialog();
                break;
            //完成 提交答案按钮
            case R.id.tv_done:
                // Both checks must pass, or the tap does nothing and shows no message. Example: an
                // answer is typed but no question was picked from the list, so selectedIndex is -1
                // and nothing is saved.
                if (isAnswerFilled() && selectedIndex != -1) {
                    submitAnswer();
                }
                break;
        }
    }

    /**
     * 显示忽略确认对话框
     */
    private void showIgnoreDialog() {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle(R.string.tip)
                .setMessage(R.string.ignore_content)
                .setPositiveButton(R.string.confirm, new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {
                        // Confirming only closes the dialog; it neither saves anything nor
                        // finishes the activity.
                        ignoreDialog.dismiss();
                    }
                })
                .setNegativeButton(R.string.back, new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {
                        dialog.dismiss();
                    }
                });

        ignoreDialog = builder.create();
        ignoreDialog.show();
    }

    private boolean isAnswerFilled() {
        // TextUtils.isEmpty counts only null or zero-length text as empty, so an answer of only
        // spaces passes here and is then saved as an empty string after trim.
        return !TextUtils.isEmpty(mEtAnswer.getText());
    }

    /**
     * Stores the question and its answer, which the app lock's "forgot password" asks for.
     */
    private void submitAnswer() {
        // apply writes in the background, so finish does not wait for the disk write; the two keys
        // are committed together in one edit.
        PreferenceManager.getDefaultSharedPreferences(this).edit()
                .putString("security_question", mTvQuestion.getText().toString())
                .putString("security_answer", mEtAnswer.getText().toString().trim())
                .apply();
        finish();
    }
}

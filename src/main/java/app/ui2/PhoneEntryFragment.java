/*
 * Collects a phone number for password recovery: the next button validates it against an 11-digit
 * mobile pattern and, if it passes, opens ForgetPasswordFragment for that number above this page
 * and hides the soft keyboard. The back button pops the back stack and also hides the keyboard.
 */
package app.ui2;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;

import com.pelrolin.R;
import com.pelrolin.ZjMainActivity;

import java.util.regex.Pattern;

public class PhoneEntryFragment extends Fragment implements View.OnClickListener {
    private LayoutInflater inflater;
    private EditText phoneEdit;
    private TextView nextButton;
    private ImageView backButton;

    /**
     * Accepts exactly 11 digits: 13, 17 or 18 followed by any digit, or 15 followed by any digit
     * except 4, then eight more digits. For example 15912345678 passes, while 15412345678 and the
     * 10-digit 1381234567 fail; input is not trimmed, so surrounding spaces also fail.
     */
    public static boolean isValidPhone(String phone) {
        String reg = "^((13[0-9])|(15[^4,\\D])|(17[0-9])|(18[0-9]))\\d{8}$";// 11位手机号码格式

        return Pattern.compile(reg)
                .matcher(phone).matches();
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.next:
                if (checkPhoneInput()) {
                    openForgetPasswordPage();
                    ZjMainActivity.getInstance().hideIputKeyboard();
                }
                break;
            case R.id.back:
                getActivity().getSupportFragmentManager().popBackStack();
                ZjMainActivity.getInstance().hideIputKeyboard();
                break;
            default:
                break;
        }
    }

    /**
     * Hides rather than replaces this page and records the transaction on the back stack, so one
     * pop from the reset page shows this page again with its input kept. The phone is handed over
     * through setPhone before commit, as ForgetPasswordFragment needs it when its view is created.
     */
    private void openForgetPasswordPage() {
        FragmentTransaction transactionMenu = getActivity().getSupportFragmentManager().beginTransaction()
                .setCustomAnimations(R.anim.anim_vertical_in_enter, R.anim.anim_vertical_out_exit, R.anim.anim_vertical_in_exit,
                        R.anim.anim_vertical_out_enter);
        ForgetPasswordFragment fragment = new ForgetPasswordFragment();
        fragment.setPhone(phoneEdit.getText().toString());
        transactionMenu.hide(this);
        transactionMenu.add(R.id.fragmentContainer, fragment);
        transactionMenu.addToBackStack(null);
        transactionMenu.commit();
    }

    private boolean checkPhoneInput() {

        // On a mismatch a phone_error toast is shown and false returned, so onClick neither
        // navigates nor hides the keyboard.
        if (!isValidPhone(phoneEdit.getText().toString())) {
            ZjMainActivity.getInstance().showToast(getActivity().getString(R.string.phone_error));
            return false;
        }
        return true;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        this.inflater = inflater;
        View view = inflater.inflate(R.layout.fragment_phone_entry, container, false);
        phoneEdit = view.findViewById(R.id.phone_edit);
        nextButton = view.findViewById(R.id.next);
        backButton = view.findViewById(R.id.back);
        backButton.setOnClickListener(this);
        nextButton.setOnClickListener(this);

        return view;
    }
}

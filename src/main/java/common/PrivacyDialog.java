package common;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.net.Uri;
import android.provider.Settings;

import com.pelrolin.databinding.DialogPrivacyBinding;

/**
 * 隐私设置中点击某项权限时弹出：说明需到系统设置中修改，确定后打开本应用的系统设置页。
 */
public class PrivacyDialog extends Dialog {

    public PrivacyDialog(Activity activity) {
        super(activity);
        DialogPrivacyBinding binding = DialogPrivacyBinding.inflate(getLayoutInflater());
        setContentView(binding.getRoot());
        binding.tvPrivacy.setText("权限的开启和关闭需要在系统设置中修改，是否前往设置？");
        binding.tvCancel.setText("取消");
        binding.tvSure.setText("去设置");
        binding.tvCancel.setOnClickListener(v -> dismiss());
        binding.tvSure.setOnClickListener(v -> {
            dismiss();
            Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS,
                    Uri.parse("package:" + activity.getPackageName()));
            activity.startActivity(intent);
        });
    }
}

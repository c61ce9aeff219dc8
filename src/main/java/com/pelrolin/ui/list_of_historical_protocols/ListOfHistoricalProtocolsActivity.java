package com.pelrolin.ui.list_of_historical_protocols;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.pelrolin.R;
import com.pelrolin.databinding.ActivityListOfHistoricalProtocolsBinding;
import com.pelrolin.databinding.HistoricalProtocolsItmeBinding;
import com.pelrolin.ui.WebViewActivity;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 历史协议：列出各版本的服务协议与隐私政策（res/raw/historical_protocols），点一项在 WebViewActivity 中打开。
 */
public class ListOfHistoricalProtocolsActivity extends AppCompatActivity {

    private JSONArray protocols = new JSONArray();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ActivityListOfHistoricalProtocolsBinding binding = ActivityListOfHistoricalProtocolsBinding.inflate(getLayoutInflater());
        setContentView(binding.getRoot());
        binding.bookSuccessContinue.setOnClickListener(v -> finish());
        try (InputStream in = getResources().openRawResource(R.raw.historical_protocols)) {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buf = new byte[4096];
            int n;
            while ((n = in.read(buf)) != -1) {
                out.write(buf, 0, n);
            }
            protocols = new JSONArray(new String(out.toByteArray(), StandardCharsets.UTF_8));
        } catch (IOException | JSONException e) {
            e.printStackTrace();
        }
        binding.rl.setLayoutManager(new LinearLayoutManager(this));
        binding.rl.setAdapter(new ProtocolAdapter());
    }

    private void open(JSONObject protocol) {
        Intent intent = new Intent(this, WebViewActivity.class);
        intent.putExtra("serviceAgreement", protocol.optString("url"));
        intent.putExtra("protocolName", protocol.optString("title"));
        startActivity(intent);
    }

    private class ProtocolAdapter extends RecyclerView.Adapter<ProtocolHolder> {
        @NonNull
        @Override
        public ProtocolHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            return new ProtocolHolder(HistoricalProtocolsItmeBinding.inflate(LayoutInflater.from(parent.getContext()), parent, false));
        }

        @Override
        public void onBindViewHolder(@NonNull ProtocolHolder holder, int position) {
            JSONObject protocol = protocols.optJSONObject(position);
            holder.binding.tvTitle.setText(protocol.optString("title"));
            holder.binding.tvVersion.setText(protocol.optString("version"));
            holder.binding.tvDate.setText(protocol.optString("date"));
            holder.itemView.setOnClickListener(v -> open(protocol));
        }

        @Override
        public int getItemCount() {
            return protocols.length();
        }
    }

    private static class ProtocolHolder extends RecyclerView.ViewHolder {
        final HistoricalProtocolsItmeBinding binding;

        ProtocolHolder(HistoricalProtocolsItmeBinding binding) {
            super(binding.getRoot());
            this.binding = binding;
        }
    }
}

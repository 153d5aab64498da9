package app.network;

import android.text.TextUtils;

import com.calnelor.cloudgame.application.CloudGameApplication;
import com.calnelor.cloudgame.network.R;

import java.io.IOException;

import util.PreferenceUtils;

import okhttp3.HttpUrl;
import okhttp3.Interceptor;
import okhttp3.Request;
import okhttp3.Response;

public class HeaderInterceptor implements Interceptor {
	@Override
	public Response intercept(Interceptor.Chain chain) throws IOException {
		Request oldRequest = chain.request();
		// The timestamp query value is set to the current time only when the request carries a
		// timestamp header; requests without it are left alone.
		if (!TextUtils.isEmpty(oldRequest.header("timestamp"))) {
			HttpUrl url = oldRequest
					.url()
					.newBuilder()
					.setQueryParameter("timestamp", String.valueOf(System.currentTimeMillis()))
					.build();
			oldRequest = oldRequest.newBuilder().url(url).build();
		}
		// Sent as x-version when the package info lookup throws.
		String appVersion = "获取出错";
		try {
			appVersion = CloudGameApplication.getInstance().getPackageManager().getPackageInfo(CloudGameApplication.getInstance().getPackageName(), 0).versionName;
		} catch (Exception e) {
			// keep the fallback version text
		}

		// An empty token is sent as an empty x-token header rather than omitting the header.
		String token = PreferenceUtils.getString(CloudGameApplication.getInstance(), "user_flutter_token", "");
		// These headers are added to every request that passes through this interceptor.
		Request request = oldRequest.newBuilder()
				.header("x-token", token)
				.header("x-client", String.valueOf(2))
				.header("x-version", appVersion)
				.header("x-appid", CloudGameApplication.getInstance().getResources().getString(R.string.x_app_id))
				.build();
		return chain.proceed(request);
	}
}

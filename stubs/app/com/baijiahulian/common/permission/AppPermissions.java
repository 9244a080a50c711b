/*
 * Stand-in for the maker's separate runtime-permission helper (not served): request() answers
 * at once when every permission is already granted; otherwise it shows the tip view over the
 * screen, asks the system through a headless fragment, and answers with the user's choice.
 */
package com.baijiahulian.common.permission;

import android.app.Activity;
import android.content.pm.PackageManager;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import io.reactivex.Observable;
import io.reactivex.subjects.PublishSubject;

public class AppPermissions {
    private static final String TAG = "AppPermissions";
    private final Activity activity;

    private AppPermissions(Activity activity) {
        this.activity = activity;
    }

    public static AppPermissions newPermissions(Activity activity) {
        return new AppPermissions(activity);
    }

    /** true when all are granted (at once, or after the user's answer); false when one is refused. */
    public Observable<Boolean> request(View tipView, String... permissions) {
        if (allGranted(permissions)) {
            return Observable.just(true);
        }
        if (!(activity instanceof FragmentActivity)) {
            return Observable.just(false);
        }
        return Observable.defer(() -> {
            RequestFragment fragment = new RequestFragment();
            fragment.permissions = permissions;
            fragment.tipView = tipView;
            ((FragmentActivity) activity).getSupportFragmentManager().beginTransaction()
                    .add(fragment, TAG).commitAllowingStateLoss();
            return fragment.result;
        });
    }

    private boolean allGranted(String... permissions) {
        for (String permission : permissions) {
            if (ContextCompat.checkSelfPermission(activity, permission) != PackageManager.PERMISSION_GRANTED) {
                return false;
            }
        }
        return true;
    }

    public static class RequestFragment extends Fragment {
        String[] permissions;
        View tipView;
        final PublishSubject<Boolean> result = PublishSubject.create();

        @Override
        public void onStart() {
            super.onStart();
            if (permissions == null) {
                return;
            }
            if (tipView != null && tipView.getParent() == null) {
                ((ViewGroup) requireActivity().findViewById(android.R.id.content)).addView(tipView,
                        new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
            }
            requestPermissions(permissions, 1);
            permissions = null;
        }

        @Override
        @SuppressWarnings("deprecation")
        public void onRequestPermissionsResult(int requestCode, @NonNull String[] names, @NonNull int[] grants) {
            boolean granted = grants.length > 0;
            for (int grant : grants) {
                granted &= grant == PackageManager.PERMISSION_GRANTED;
            }
            if (tipView != null && tipView.getParent() != null) {
                ((ViewGroup) tipView.getParent()).removeView(tipView);
            }
            getParentFragmentManager().beginTransaction().remove(this).commitAllowingStateLoss();
            result.onNext(granted);
            result.onComplete();
        }
    }
}

/*
 * Starts the home page or the order detail screen from any Context. startHomePage reuses a live
 * home activity from MActivityManager when one exists, switching it to page 0 and calling
 * deleteTopThis on it, and otherwise launches a new one. In both cases a calling Activity is
 * finished.
 */
package com.elrolor.huideng.utils;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import com.elrolor.huideng.goods.HomePageActivityNew;
import com.elrolor.huideng.order.OrderDetailActivity;
import com.elrolor.yunshllibrary.manager.MActivityManager;

public class ActivityJumpUtil {
    public static void startHomePage(Context context){
        if (MActivityManager.getInstance().haveActivity(HomePageActivityNew.class)){
            // An exception while switching pages is only printed, so deleteTopThis still runs.
            try {
                Activity activity = MActivityManager.getInstance().getActivity(HomePageActivityNew.class);
                if (null != activity){
                    ((HomePageActivityNew)activity).goPage(0);
                }
            }catch (Exception e){
                e.printStackTrace();
            }
            MActivityManager.getInstance().deleteTopThis(HomePageActivityNew.class);
        } else {
            Intent intent = new Intent(context, HomePageActivityNew.class);
            context.startActivity(intent);
        }

        if (context instanceof  Activity){
            ((Activity)context).finish();
        }
    }

    public static void startOrderDetail(Context context,long orderId){
        Intent intent = new Intent(context, OrderDetailActivity.class);
        // Stored as a long extra under orderId, so the receiving screen must read it as a long.
        intent.putExtra("orderId", orderId);
        context.startActivity(intent);
    }
}

/*
 * Writes and updates gift records through the gift content provider. GiftDao carries one record's
 * fields, and insertGiftMsg turns a list of them into insert operations sent in one batch.
 * clearGiftHasCalled changes gift_is_called from 0 to 1 on all matching rows.
 */
package com.yy.huanju.content.util;

import android.content.ContentProviderOperation;
import android.content.ContentValues;
import android.content.Context;
import android.content.OperationApplicationException;
import android.database.SQLException;
import android.os.RemoteException;

import com.yy.huanju.content.GiftProvider;
import com.yy.huanju.util.Log;

import java.util.ArrayList;
import java.util.List;

public class GiftUtils {
        
    public static final String TAG = "GiftUtils";
    
    /**
     * A plain holder for one gift record. In insertGiftMsg each field maps to a column of the same
     * meaning, with count written as gift_count.
     */
    public static class GiftDao {
        public int fromUid;
        public int toUid;
        public int giftTypeId;
        public String giftTime;
        public int giftIsCalled;
        public int count;
    }
    
    /**
     * Changes every row whose gift_is_called is 0 to 1. The call is not wrapped in a try block, so
     * a null context or a provider exception reaches the caller.
     */
    public static void clearGiftHasCalled(Context context) {
        ContentValues values = new ContentValues();
        values.put("gift_is_called", 1);

        context.getContentResolver().update(GiftProvider.CONTENT_URI, values,
                "gift_is_called" + " = ?", new String[] { "0" });
    }
    
    /**
     * Builds one insert per GiftDao in list order and applies them all in a single batch. A null
     * giftList throws before the try, and an empty list sends an empty batch. Failures are printed
     * or logged, not rethrown.
     */
    public static void insertGiftMsg(Context context, List<GiftDao> giftList) {
        if (context == null) {
            return;
        }

        ArrayList<ContentProviderOperation> operationList = new ArrayList<ContentProviderOperation>();
        ContentProviderOperation.Builder builder = null;

        for (int i = 0; i < giftList.size(); i++) {
            builder = ContentProviderOperation.newInsert(GiftProvider.CONTENT_URI)
                    .withValue("from_uid", giftList.get(i).fromUid)
                    .withValue("to_uid", giftList.get(i).toUid)
                    .withValue("gift_type_id", giftList.get(i).giftTypeId)
                    .withValue("gift_time", giftList.get(i).giftTime)
                    .withValue("gift_is_called", giftList.get(i).giftIsCalled)
                    .withValue("gift_count", giftList.get(i).count);
            operationList.add(builder.build());
        }

        try {
            context.getContentResolver().applyBatch("com.drarario.xiaozu.provider.gift", operationList);
        } catch (RemoteException e) {
            e.printStackTrace();
        } catch (OperationApplicationException e) {
            e.printStackTrace();
        } catch (SQLException e) {
            e.printStackTrace();
        } catch (Exception e) {
            Log.e(TAG, "insertGiftMsg exception", e);
        }
    }
}

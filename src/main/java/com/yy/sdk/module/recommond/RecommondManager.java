/*
 * Serves the recommendation binder interface by sending a server request for each call and
 * reporting the answer to the caller's listener. Each request carries a fresh sequence id and the
 * current uid from config, and is sent through the service client with a callback. A response goes
 * to a handler method that reports either success or the server's result code; a timeout reports
 * YYError.TIMEOUT. User results arrive as a map and are turned into a list sorted by sort key
 * before delivery.
 */
package com.yy.sdk.module.recommond;

import android.content.Context;
import android.os.Handler;
import android.os.RemoteException;

import com.yy.sdk.config.YYConfig;
import com.yy.sdk.outlet.YYError;
import com.yy.sdk.protocol.recommond.PCS_GetRecommondRoomReq;
import com.yy.sdk.protocol.recommond.PCS_GetRecommondRoomRes;
import com.yy.sdk.protocol.recommond.PCS_GetRecommondUserReq;
import com.yy.sdk.protocol.recommond.PCS_GetRecommondUserRes;
import com.yy.sdk.util.Daemon;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Iterator;
import java.util.Map;

import sg.bigo.svcapi.RequestCallback;
import sg.bigo.svcapi.alert.EventListener;
import sg.bigo.svcapi.ServiceClient;

public class RecommondManager
extends IRecommondManager.Stub
{
  private static final String TAG = "RecommondManager";
  private final EventListener mAlertManager;
  private Context mContext;
  private ServiceClient mDataSource;
  private Handler mReqHandler;
  private YYConfig mConfig;
  
  public RecommondManager(Context context, YYConfig config, ServiceClient dataSource, EventListener alertManager)
  {
    this.mContext = context;
    this.mConfig = config;
    this.mDataSource = dataSource;
    this.mAlertManager = alertManager;
    this.mReqHandler = Daemon.reqHandler();
  }
  
  public void getRecommondRoomInfo(final IRecommondListener callback) throws RemoteException {
      PCS_GetRecommondRoomReq req = new PCS_GetRecommondRoomReq();
      req.mSeqId = mDataSource.nextSeqId();
      req.mUid = mConfig.uid();
      // The listener is not called here, only from one of the two callback methods below.
      mDataSource.sendRequest(req, new RequestCallback<PCS_GetRecommondRoomRes>() {
              @Override
              public void onResponse(final PCS_GetRecommondRoomRes res) {
                  handleRecommondRoomInfo(res, callback);
              }

              @Override
              public void onTimeout() {
                  try {
                      if (callback != null) {
                          // 13: request timed out
                          callback.onRoomOpFail(YYError.TIMEOUT);
                      }
                  } catch (RemoteException e) {
                      // A RemoteException here means the listener could not be reached; the error
                      // is only printed.
                      e.printStackTrace();
                  }
              }
      });
  }
  
  public void getRecommondPersonInfo(final IRecommondListener callback) throws RemoteException {
      PCS_GetRecommondUserReq req = new PCS_GetRecommondUserReq();
      // Unlike the room request, the user request also carries the app id.
      req.mAppid = mConfig.appId();
      req.mSeqId = mDataSource.nextSeqId();
      req.mUid = mConfig.uid();
      mDataSource.sendRequest(req, new RequestCallback<PCS_GetRecommondUserRes>() {
              @Override
              public void onResponse(final PCS_GetRecommondUserRes res) {
                  handleRecommondPersonInfo(res, callback);
              }

              @Override
              public void onTimeout() {
                  try {
                      if (callback != null) {
                          // 13: request timed out
                          callback.onPersonFail(YYError.TIMEOUT);
                      }
                  } catch (RemoteException e) {
                      e.printStackTrace();
                  }
              }
      });
  }
  
  private void handleRecommondRoomInfo(final PCS_GetRecommondRoomRes res, final IRecommondListener callback)
  {
      // If the response or the listener is null, nothing is reported, and the caller hears nothing
      // for this request.
      if (res == null) {
          return;
      }
      
      if (callback == null) {
          return;
      }
    try
    {
      // Any nonzero result code counts as failure and is passed on unchanged; only 0 delivers the
      // room list.
      if (res.mRes != 0)
      {
          callback.onRoomOpFail(res.mRes);
          return;
      }
      callback.onRoomOpSuccess(res.mRecommondRoomInfos);
      return;
    }
    catch (RemoteException e)
    {
      e.printStackTrace();
    }
  }
  
  private void handleRecommondPersonInfo(final PCS_GetRecommondUserRes res, final IRecommondListener callback)
  {
      if (res == null) {
          return;
      }
      
      if (callback == null) {
          return;
      }
      
      try {
          if (res.mResCode == 0) {
              // map2array returns null for a null map, so the listener may receive null rather
              // than an empty list.
              callback.onPersonOpSuccess(this.map2array(res.userActiveInfos));
              return;
          }
          callback.onPersonFail(res.mResCode);
          return;
      } catch (RemoteException e) {
          e.printStackTrace();
      }
  }
  
  /**
   * Copies the map's values into a list, dropping the keys, and sorts the list ascending by
   * mSortKey. Sort keys 3, 1, 2 come out as 1, 2, 3.
   */
  private ArrayList<BaseUserExtra> map2array(Map<Integer, BaseUserExtra> map)
  {
      if (map == null) {
          return null;
      }
      
      ArrayList<BaseUserExtra> list = new ArrayList<BaseUserExtra>();
      Iterator<BaseUserExtra> iterator = map.values().iterator();
      while (iterator.hasNext()) {
          list.add(iterator.next());
      }
      // Collections.sort is stable, so users with equal sort keys keep the order in which the map
      // iterated them.
      Collections.sort(list, new BaseUserExtraComparator());
      return list;
  }

  static class BaseUserExtraComparator
    implements Comparator<BaseUserExtra>
  {
    public int compare(BaseUserExtra first, BaseUserExtra second)
    {
      // Comparing Integers avoids the overflow that subtracting two ints could cause, such as a
      // large positive key minus a large negative one.
      return Integer.valueOf(first.mSortKey).compareTo(Integer.valueOf(second.mSortKey));
    }
  }
}

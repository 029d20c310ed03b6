/*
 * Fetches images over HTTP with an OkHttp Call.Factory and caps how many calls run at once,
 * holding the rest in priority queues until a slot frees. startFetch builds a no-cache GET, adding
 * a Range header when the image request has one, and tags it NORMAL or PREFETCH. submitRequest
 * then either starts the call at once or parks a FetchSnapshot in the matching queue and map. Each
 * finished call releases its slot in finish, which dequeues waiting fetches under the shared lock
 * and starts them on the executor. Timestamps on the fetch state are stamped at submit, response
 * and completion, and getExtraMap reports them.
 */
package com.facebook.imagepipeline.backends.okhttp3;

import android.net.Uri;
import android.os.Looper;
import android.os.SystemClock;

import com.facebook.common.util.HashCodeUtil;
import com.facebook.imagepipeline.common.BytesRange;
import com.facebook.imagepipeline.image.EncodedImage;
import com.facebook.imagepipeline.producers.BaseNetworkFetcher;
import com.facebook.imagepipeline.producers.BaseProducerContextCallbacks;
import com.facebook.imagepipeline.producers.Consumer;
import com.facebook.imagepipeline.producers.FetchState;
import com.facebook.imagepipeline.producers.NetworkFetcher;
import com.facebook.imagepipeline.producers.ProducerContext;
import com.facebook.imagepipeline.request.ImageRequest;

import java.io.IOException;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.PriorityQueue;
import java.util.concurrent.Executor;
import java.util.concurrent.atomic.AtomicInteger;

import okhttp3.Call;
import okhttp3.CacheControl;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;
import okhttp3.ResponseBody;

public class OkHttpPropertyNetworkFetcher
    extends BaseNetworkFetcher<OkHttpPropertyNetworkFetcher.OkHttpNetworkFetchState> {
  private static final String QUEUE_TIME_KEY = "queue_time";
  private static final String FETCH_TIME_KEY = "fetch_time";
  private static final String TOTAL_TIME_KEY = "total_time";
  private static final String IMAGE_SIZE_KEY = "image_size";
  private static final int DEFAULT_MAX_REQUESTS = 5;
  private final Call.Factory client;
  private final Executor executor;
  /**
   * Waiting NORMAL fetches: the queue orders their keys and the map holds each key's snapshot, and
   * both change together under lock.
   */
  private final HashMap<PropertyKey, FetchSnapshot> pendingSnapshots;
  private final PriorityQueue<PropertyKey> pendingQueue;
  /**
   * Waiting PREFETCH fetches, kept the same way as the NORMAL pair.
   */
  private final HashMap<PropertyKey, FetchSnapshot> prefetchSnapshots;
  private final PriorityQueue<PropertyKey> prefetchQueue;
  /**
   * Running calls, including those already dequeued but not yet enqueued; activePrefetchCount is
   * the PREFETCH subset. Both change only under lock.
   */
  private int activeCount;
  private int activePrefetchCount;
  private final int maxConcurrent;
  private final int maxPrefetch;
  private static final int PREFETCH_RESERVE_COUNT = 4;

  /**
   * Uses the client's dispatcher executor and DEFAULT_MAX_REQUESTS, so at most 5 calls run at once
   * and, after the reserve of 4, at most 1 of them is PREFETCH.
   */
  public OkHttpPropertyNetworkFetcher(OkHttpClient okHttpClient) {
    this(okHttpClient, 5);
  }
  @Override
  public OkHttpNetworkFetchState createFetchState(Consumer<EncodedImage> consumer, ProducerContext context) {
    return newFetchState(consumer, context);
  }
  @Override
  public void onFetchCompletion(OkHttpNetworkFetchState fetchState, int byteSize) {
    // Stamps the end time that buildExtraMap uses for fetch_time and total_time.
    markFetchEnd(fetchState);
  }
  @Override
  public Map<String, String> getExtraMap(OkHttpNetworkFetchState fetchState, int byteSize) {
    return buildExtraMap(fetchState, byteSize);
  }
  @Override
  public void fetch(OkHttpNetworkFetchState fetchState, NetworkFetcher.Callback callback) {
    startFetch(fetchState, callback);
  }


  private OkHttpPropertyNetworkFetcher(final Call.Factory client,
                                       final Executor executor,
                                       final int maxRequests) {
    this(client, executor, maxRequests, 4);
  }

  private OkHttpPropertyNetworkFetcher(final Call.Factory client,
                                       final Executor executor,
                                       final int maxRequests, int prefetchLimit) {
    this.client = client;
    this.executor = executor;
    this.pendingQueue = new PriorityQueue<>();
    this.pendingSnapshots = new HashMap<>();
    this.prefetchQueue = new PriorityQueue<>();
    this.prefetchSnapshots = new HashMap<>();
    this.maxConcurrent = maxRequests;
    // Keeps PREFETCH_RESERVE_COUNT slots for NORMAL fetches: 5 - 4 = 1 prefetch slot. With
    // maxRequests of 4 or less this is 0 or negative, so activePrefetchCount < maxPrefetch never
    // holds and PREFETCH fetches stay queued.
    this.maxPrefetch   = maxRequests - PREFETCH_RESERVE_COUNT;


  }

  private OkHttpPropertyNetworkFetcher(OkHttpClient okHttpClient, int buckets) {
    this(okHttpClient, okHttpClient.dispatcher().executorService(),
        DEFAULT_MAX_REQUESTS);
  }

  private static OkHttpNetworkFetchState newFetchState(Consumer<EncodedImage> consumer,
                                                       ProducerContext context) {
    return new OkHttpNetworkFetchState(consumer, context);
  }

  private final AtomicInteger requestCount = new AtomicInteger(0);

  private void startFetch(final OkHttpNetworkFetchState fetchState,
                          final NetworkFetcher.Callback callback) {
    // Taken before the request is built, so queue_time covers building, any wait in a pending
    // queue and the network wait until headers arrive.
    fetchState.submitTime = SystemClock.elapsedRealtime();
    final Uri uri = fetchState.getUri();
    try {
      final Request.Builder requestBuilder = new Request.Builder()
          .cacheControl(new CacheControl.Builder().noCache().build())
          .url(uri.toString())
          .method("GET", null);

      final ImageRequest imageRequest = fetchState.getContext().getImageRequest();
      final BytesRange bytesRange = imageRequest.getBytesRange();
      if (bytesRange != null) {
        // The server may still answer with the whole body, which onResponse checks before marking
        // the result partial.
        requestBuilder.header("Range", bytesRange.toHttpRangeHeaderValue());
      }

      requestBuilder.header("mid", fetchState.getId());

      // A range starting past byte 0, for example from = 1000, makes the key PREFETCH. No range,
      // or a range from 0, makes it NORMAL. The type picks the queue and the limits that apply.
      final PropertyKey propertyKey = new PropertyKey(
          fetchState.submitTime,
          bytesRange != null && bytesRange.from > 0 ?
              PropertyKey.PropertyType.PREFETCH :
              PropertyKey.PropertyType.NORMAL,
          uri
      );
      submitRequest(fetchState, callback, requestBuilder.build(), propertyKey);
    } catch (Exception e) {
      callback.onFailure(e);
    }
  }

  private static void markFetchEnd(OkHttpNetworkFetchState fetchState) {
    fetchState.fetchCompleteTime = SystemClock.elapsedRealtime();
  }

  private static Map<String, String> buildExtraMap(OkHttpNetworkFetchState fetchState,
                                                   int byteSize) {
    final Map<String, String> extraMap = new HashMap<>(4);
    // Example: submit 1000, response 1300, completion 1500 gives queue_time 300, fetch_time 200
    // and total_time 500.
    extraMap.put(QUEUE_TIME_KEY, Long.toString(fetchState.responseTime - fetchState.submitTime));
    extraMap.put(FETCH_TIME_KEY, Long.toString(fetchState.fetchCompleteTime - fetchState.responseTime));
    extraMap.put(TOTAL_TIME_KEY, Long.toString(fetchState.fetchCompleteTime - fetchState.submitTime));
    extraMap.put(IMAGE_SIZE_KEY, Integer.toString(byteSize));
    return extraMap;
  }

  private void submitRequest(final OkHttpNetworkFetchState fetchState,
                             final NetworkFetcher.Callback callback,
                             final Request request,
                             final PropertyKey propertyKey) {
    final boolean isPrefetch = propertyKey.isPrefetch();

    Call call = client.newCall(request);
    // Registered before the call is started or queued, so a cancel that arrives while the fetch
    // waits can still pull it out of its queue.
    fetchState.getContext().addCallbacks(
        new BaseProducerContextCallbacks() {
          @Override
          public void onCancellationRequested() {
            // Off the main thread the cancel runs inline. On the main looper it is posted to the
            // executor, so neither call.cancel() nor the lock is taken there.
            if (Looper.myLooper() != Looper.getMainLooper()) {
              cancelFetch(call, propertyKey, callback);
            } else {
              executor.execute(
                  new Runnable() {
                    @Override
                    public void run() {
                      cancelFetch(call, propertyKey, callback);
                    }
                  });
            }
          }
        });

    boolean shouldExecute;
    List<FetchSnapshot> fetches;
    synchronized (lock) {
      // A PREFETCH call needs a free overall slot and a free prefetch slot; a NORMAL call needs
      // only the overall one.
      shouldExecute = activeCount < this.maxConcurrent;
      if (isPrefetch) {
        shouldExecute = shouldExecute && activePrefetchCount < this.maxPrefetch;
      }
      if (!shouldExecute) {
        FetchSnapshot snapshot =
            new FetchSnapshot(call, fetchState, callback, request, propertyKey);
        if (isPrefetch) {
          prefetchQueue.add(propertyKey);
          prefetchSnapshots.put(propertyKey, snapshot);
        } else {
          pendingQueue.add(propertyKey);
          pendingSnapshots.put(propertyKey, snapshot);
        }
      } else {
        // The slot is claimed here under the lock, before executeCall runs, so concurrent submits
        // cannot exceed maxConcurrent.
        activeCount += 1;
        if (isPrefetch) {
          activePrefetchCount += 1;
        }
      }
      // Runs on every submit so that any waiting fetch that now fits is started. The fetch just
      // queued is not picked, because the limit that blocked it still holds.
      fetches = dequeueReadyFetches();
    }

    if (fetches.size() > 0) {
      startSnapshots(fetches);
    }

    if (shouldExecute) {
      executeCall(call, fetchState, callback, propertyKey);
    }
  }

  private void executeCall(final Call call,
                           final OkHttpNetworkFetchState fetchState,
                           final NetworkFetcher.Callback callback,
                           final PropertyKey propertyKey) {

    // Clears any queued entry for this key. A call started directly from submitRequest has none,
    // so these removes then do nothing.
    synchronized (lock) {
      // 先从队列，map中移除snapshot
      final boolean isPrefetch = propertyKey.isPrefetch();
      if (isPrefetch) {
        prefetchQueue.remove(propertyKey);
        prefetchSnapshots.remove(propertyKey);
      } else {
        pendingQueue.remove(propertyKey);
        pendingSnapshots.remove(propertyKey);
      }
    }

    call.enqueue(new okhttp3.Callback() {
      private boolean finished = false;

      @Override
      public void onResponse(Call originalCall, Response response) throws IOException {

        requestCount.decrementAndGet();

        // Stamped when headers arrive; this splits queue_time from fetch_time.
        fetchState.responseTime = SystemClock.elapsedRealtime();
        final ResponseBody body = response.body();
        try {
          if (!response.isSuccessful()) {
            IOException e = new IOException("Unexpected HTTP code " + response);
            // The finally block still closes the body and frees the slot after this early return.
            handleFailure(originalCall, e, callback);
            return;
          }

          BytesRange responseRange =
              BytesRange.fromContentRangeHeader(
                  response.header("Content-Range"));

          if (responseRange != null &&
              (responseRange.from != 0 || responseRange.to != BytesRange.TO_END_OF_CONTENT) &&
              response.code() == 206) {
            // Only treat as a partial image if the range is actually a subset
            // of the complete image. If the upstream server returns the full
            // image for range "0-", then we need to know not to treat it as
            // a partial image.
            fetchState.setResponseBytesRange(responseRange);
            fetchState.setOnNewResultStatusFlags(8);
          }

          // OkHttp gives -1 when the length is unknown, and that is passed on as 0.
          long contentLength = body.contentLength();
          if (contentLength < 0) {
            contentLength = 0;
          }
          // The body is closed in finally as soon as this returns, so the callback must read the
          // stream before returning.
          callback.onResponse(body.byteStream(), (int) contentLength);
        } catch (Exception e) {
          handleFailure(originalCall, e, callback);
        } finally {
          body.close();
          finish(propertyKey);
        }
      }

      @Override
      public void onFailure(Call call, IOException e) {
        requestCount.decrementAndGet();
        // Frees the slot before reporting, so waiting fetches get started whatever the failure
        // handling does.
        finish(propertyKey);
        handleFailure(call, e, callback);
      }

      // Gives back this call's slot, and its prefetch slot if it is PREFETCH, drops any queue
      // entry for the key and collects what now fits. Those snapshots start on the executor after
      // the lock is released.
      private void finish(PropertyKey propertyKey) {
        List<FetchSnapshot> startList = new ArrayList<>();
        final boolean isPrefetch = propertyKey.isPrefetch();
        synchronized (lock) {
          // The per-callback flag stops the counters from being decremented twice for one call if
          // finish is reached again.
          if (finished) return;
          finished = true;
          activeCount -= 1;
          if (isPrefetch) {
            activePrefetchCount -= 1;
          }

          if (isPrefetch) {
            prefetchQueue.remove(propertyKey);
            prefetchSnapshots.remove(propertyKey);
          } else {
            pendingQueue.remove(propertyKey);
            pendingSnapshots.remove(propertyKey);
          }
          startList.addAll(dequeueReadyFetches());
        }
        startSnapshots(startList);
      }
    });
  }

  /**
   * Starting runs in one task on the client's dispatcher executor, outside the lock, in the order the snapshots
   * were dequeued.
   */
  private void startSnapshots(final List<FetchSnapshot> snapshots) {
    if (snapshots == null || snapshots.size() == 0) {
      return;
    }
    // Counts were already raised in dequeueReadyFetches, so executeCall starts each call without
    // checking the limits again.
    executor.execute(new Runnable() {
      @Override
      public void run() {
        for (FetchSnapshot snapshot : snapshots) {
          executeCall(snapshot.call, snapshot.fetchState, snapshot.callback, snapshot.key);
        }
      }
    });
  }

  /**
   * Moves waiting fetches to running while slots remain: NORMAL ones first, then PREFETCH, raising
   * the counters for each. Example with limits 5 and 1, 4 running and one of each type waiting:
   * the NORMAL fetch brings activeCount to 5, so the second loop does not run.
   */
  private List<FetchSnapshot> dequeueReadyFetches() {
    final List<FetchSnapshot> result = new ArrayList<>();
    synchronized (lock) {
      while (activeCount < maxConcurrent && !pendingSnapshots.isEmpty() && !pendingQueue.isEmpty()) {
        final PropertyKey key = pendingQueue.poll();
        final FetchSnapshot fetch = pendingSnapshots.remove(key);
        // Two fetches of the same URI in the same millisecond make equal keys. The map then keeps
        // only the later snapshot while the queue holds the key twice, so the second poll finds
        // nothing and is skipped.
        if (fetch != null) {
          result.add(fetch);
          activeCount += 1;
        }
      }

      while (
          activeCount < maxConcurrent &&
              activePrefetchCount < this.maxPrefetch &&
              !prefetchSnapshots.isEmpty() &&
              !prefetchQueue.isEmpty()) {
        final PropertyKey key = prefetchQueue.poll();
        final FetchSnapshot fetch = prefetchSnapshots.remove(key);
        if (fetch != null) {
          result.add(fetch);
          activeCount += 1;
          activePrefetchCount += 1;
        }
      }
    }
    return result;
  }

  /**
   * Cancels the call, then removes the key if the fetch is still waiting. A queued fetch never
   * reached OkHttp, so onCancellation is reported here. A running call instead ends in onFailure,
   * where handleFailure sees isCanceled.
   */
  private void cancelFetch(Call call, PropertyKey curKey, NetworkFetcher.Callback callback) {
    call.cancel();
    boolean removed;
    final boolean isPrefetch = curKey.isPrefetch();
    synchronized (lock) {
      if (isPrefetch) {
        removed = prefetchQueue.remove(curKey);
        prefetchSnapshots.remove(curKey);
      } else {
        removed = pendingQueue.remove(curKey);
        pendingSnapshots.remove(curKey);
      }
    }
    if (removed) {
      if (callback != null) callback.onCancellation();
    }
  }

  /**
   * isCanceled separates a cancel from a real error, so a call stopped by cancelFetch is reported
   * as onCancellation.
   */
  private static void handleFailure(Call call, Exception e, NetworkFetcher.Callback callback) {
    if (call.isCanceled()) {
      callback.onCancellation();
    } else {
      callback.onFailure(e);
    }
  }

  /**
   * Adds three SystemClock.elapsedRealtime timestamps in milliseconds, written by startFetch,
   * onResponse and markFetchEnd.
   */
  public static class OkHttpNetworkFetchState extends FetchState {
    public long submitTime;
    public long responseTime;
    public long fetchCompleteTime;

    public OkHttpNetworkFetchState(
        Consumer<EncodedImage> consumer,
        ProducerContext producerContext) {
      super(consumer, producerContext);
    }
  }

  /**
   * Holds what is needed to start a queued fetch later: the already-created call, its state,
   * callback and key. Starting uses call; request is only stored.
   */
  static class FetchSnapshot {
    public final Call call;
    public final OkHttpNetworkFetchState fetchState;
    public final NetworkFetcher.Callback callback;
    public final Request request;
    public final PropertyKey key;

    private FetchSnapshot(
        Call call,
        OkHttpNetworkFetchState fetchState,
        NetworkFetcher.Callback callback,
        Request request,
        PropertyKey key) {
      this.call = call;
      this.fetchState = fetchState;
      this.callback = callback;
      this.request = request;
      this.key = key;
    }

  }

  /**
   * Key for both a waiting queue and its map. Equality needs the same timestamp and priority and a
   * non-null, equal URI.
   */
  static class PropertyKey implements Comparable<PropertyKey> {
    public final long timestamp;
    public final int priority;
    public final Uri uri;
    private PropertyKey(long timestamp, int priority, Uri uri) {
      this.timestamp = timestamp;
      this.priority = priority;
      this.uri = uri;
    }

    @Override
    public int compareTo(PropertyKey key) {
      if (key == null) {
        return 1;
      }

      // Lower priority values sort first, so NORMAL (0) comes before PREFETCH (1).
      int priorityCmp = this.priority - key.priority;
      if (priorityCmp != 0) {
        return priorityCmp;
      }
      // Within one priority the newer timestamp sorts first, so the queue polls the latest submit
      // first. With timestamps 100 and 200, the 200 key compares lower and comes out first.
      return Long.compare(key.timestamp, this.timestamp);
    }

    @Override
    public boolean equals(Object obj) {
      if (this == obj) {
        return true;
      }

      if (!PropertyKey.class.isInstance(obj)) {
        return false;
      }

      PropertyKey key = (PropertyKey) obj;
      return (this.timestamp == key.timestamp &&
          this.priority == key.priority &&
          this.uri != null &&
          this.uri.equals(key.uri));
    }

    @Override
    public int hashCode() {
      // The long timestamp is narrowed to float before its bits are taken; equal keys still give
      // equal hashes.
      return HashCodeUtil.hashCode(Float.floatToIntBits(timestamp), priority, uri);
    }

    @Retention(RetentionPolicy.SOURCE)
    public @interface PropertyType {
      int NORMAL = 0;
      int PREFETCH = 1;
    }

    public final boolean isPrefetch() {
      return this.priority == PropertyType.PREFETCH;
    }
  }

    /**
     * Guards both queues, both maps and both counters. Every access to them sits in synchronized
     * blocks on this object, and reentrancy lets dequeueReadyFetches nest inside them.
     */
    private final Object lock = new Object();
    private static final String TAG = "OkHttpPropertyNetwork";
}

/*
 * Tries a list of data source suppliers in order, one at a time, and publishes the first result as
 * final. A failed, empty or missing inner source makes it move to the next supplier; once all are
 * used, it fails with the last source's cause or a "Retry done" error. The current inner source
 * lives in an AtomicReference so that concurrent closing paths close it at most once. An empty
 * list fails the data source as soon as it is created.
 */
package com.facebook.datasource.bigo;

import android.support.annotation.NonNull;

import com.facebook.common.executors.CallerThreadExecutor;
import com.facebook.common.internal.Preconditions;
import com.facebook.common.internal.Supplier;
import com.facebook.common.logging.FLog;
import com.facebook.datasource.AbstractDataSource;
import com.facebook.datasource.DataSource;
import com.facebook.datasource.DataSubscriber;

import java.util.Collections;
import java.util.List;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.concurrent.atomic.AtomicReference;

import javax.annotation.Nullable;
import javax.annotation.concurrent.ThreadSafe;

@ThreadSafe
public class RetryDataSourceSupplier<T> implements Supplier {
    private static final String TAG = "RetryDataSource";

    private final List<Supplier<DataSource<T>>> suppliers;

    private final int supplierCount;

    @Override
    public Object get() {
        return createDataSource();
    }

    public RetryDataSourceSupplier(List<Supplier<DataSource<T>>> suppliers) {
        Preconditions.checkNotNull(suppliers);
        this.suppliers = Collections.unmodifiableList(suppliers);
        // The count is taken once from the wrapped list, so it bounds every retry index.
        supplierCount = this.suppliers.size();
    }

    public static <T> RetryDataSourceSupplier<T> create(List<Supplier<DataSource<T>>> dataSourceSuppliers) {
        return new RetryDataSourceSupplier<>(dataSourceSuppliers);
    }

    public DataSource<T> createDataSource() {
        return new RetryDataSource();
    }

    private void closeSource(DataSource<T> dataSource) {
        if (dataSource != null) {
            dataSource.close();
        }
    }

    @ThreadSafe
    private class RetryDataSource extends AbstractDataSource<T> {

        /** Use the AtomicReference to ensure the close operation is idempotent */
        private final AtomicReference<DataSource<T>> currentDataSource = new AtomicReference<>();

        /** Use the AtomicInteger to count how many DataSource start */
        private AtomicInteger currentIndex = new AtomicInteger(0);

        RetryDataSource() {
            startNextDataSource();
        }

        private void startNextDataSource() {
            FLog.i(TAG, "startNextDataSource:%d", currentIndex.get());
            // The previous inner source is always closed before the next one is started.
            closeCurrentDataSource();
            int nextIndx = currentIndex.getAndIncrement();
            // With 2 suppliers, the third call gets index 2 and fails immediately with "Retry
            // done".
            if (nextIndx >= supplierCount) {
                setFailure(new Throwable("Retry done"));
                return;
            }
            Supplier<DataSource<T>> dataSourceSupplier = suppliers.get(nextIndx);
            DataSource<T> dataSource = (dataSourceSupplier != null) ? dataSourceSupplier.get() : null;
            if (dataSource == null) {
                // A null supplier or a supplier returning null is skipped at once by recursing.
                startNextDataSource();
            } else {
                currentDataSource.set(dataSource);
                dataSource.subscribe(new InternalDataSubscriber(), CallerThreadExecutor.getInstance());
            }
        }

        @Override
        public boolean close() {
            closeCurrentDataSource();
            return super.close();
        }

        @Override
        protected void closeResult(@Nullable T result) {
            // When the published result is closed, the inner source that produced it is closed as
            // well.
            closeCurrentDataSource();
        }

        private void closeCurrentDataSource() {
            DataSource<T> tmpDataSource = this.currentDataSource.get();
            // compareAndSet lets only one of several concurrent callers close a given inner
            // source.
            if (tmpDataSource != null && this.currentDataSource.compareAndSet(tmpDataSource, null)) {
                closeSource(tmpDataSource);
            }
        }

        private void onDataSourceNewResult(@NonNull DataSource<T> dataSource) {
            FLog.i(TAG, "onDataSourceNewResult:%d", currentIndex.get());
            // The first result ends the sequence; no later supplier is tried after it.
            setResult(dataSource.getResult(), true);
            closeCurrentDataSource();
        }

        private void onDataSourceFailed(@Nullable DataSource<T> dataSource) {
            FLog.i(TAG, "onDataSourceFailed:%d", currentIndex.get());
            // The index equals the count only after the last supplier was started; with 2
            // suppliers, starting index 1 leaves it at 2, so that source's failure is final.
            if (currentIndex.get() == supplierCount) {
                setFailure((dataSource == null) ? new Throwable("Retry done") : dataSource.getFailureCause());
                closeCurrentDataSource();
            } else {
                startNextDataSource();
            }
        }

        private class InternalDataSubscriber implements DataSubscriber<T> {

            @Override
            public void onNewResult(DataSource<T> dataSource) {
                try {
                    // A missing source, or one for which hasResult() is false, counts as a failure and
                    // triggers the next supplier.
                    if (dataSource == null || !dataSource.hasResult()) {
                        onDataSourceFailed(dataSource);
                    } else {
                        onDataSourceNewResult(dataSource);
                    }
                } finally {
                    closeSource(dataSource);
                }
            }

            @Override
            public void onFailure(DataSource<T> dataSource) {
                try {
                    onDataSourceFailed(dataSource);
                } finally {
                    closeSource(dataSource);
                }
            }

            @Override
            public void onCancellation(DataSource<T> dataSource) {
                // Unlike the other callbacks, cancellation just closes the inner source and does
                // not advance to the next supplier.
                closeSource(dataSource);
            }

            @Override
            public void onProgressUpdate(DataSource<T> dataSource) {
            }
        }
    }

}

/*
 * Builds data sources that walk an even-length list of suppliers one at a time, treating the first
 * half as memory sources and the second half as their counterparts. Each inner source's result is
 * forwarded with a finished flag, so earlier results can be followed by later ones until the last
 * index is reached. A result from the first half moves the index forward, skipping part of the
 * list; a failure just moves to the next supplier until all are used. The index is guarded by the
 * supplier list's monitor, and only one inner source is subscribed at any time.
 */
package com.facebook.datasource.bigo;

import com.facebook.common.executors.CallerThreadExecutor;
import com.facebook.common.internal.Preconditions;
import com.facebook.common.internal.Supplier;
import com.facebook.common.logging.FLog;
import com.facebook.datasource.AbstractDataSource;
import com.facebook.datasource.DataSource;
import com.facebook.datasource.DataSubscriber;

import java.util.Collections;
import java.util.List;

import javax.annotation.concurrent.ThreadSafe;

@ThreadSafe
public class MutiImageDataSourceSupplier<T> implements Supplier {
    private static final String TAG = "MutiImageDataSource";

    private final List<Supplier<DataSource<T>>> suppliers;

    @Override
    public Object get() {
        return createDataSource();
    }

    private MutiImageDataSourceSupplier(List<Supplier<DataSource<T>>> suppliers) {
        // An empty list or an odd count throws here, since the first-half/second-half split needs
        // pairs.
        Preconditions.checkArgument(!suppliers.isEmpty(), "List of suppliers is empty!");
        Preconditions.checkArgument(suppliers.size() % 2 == 0, "List of suppliers must double!");
        FLog.i(TAG, "create:%d", suppliers.size());
        // An unmodifiable view is kept, and its monitor also guards each data source's index.
        this.suppliers = Collections.unmodifiableList(suppliers);
    }

    public static <T> MutiImageDataSourceSupplier<T> create(List<Supplier<DataSource<T>>> dataSourceSuppliers) {
        return new MutiImageDataSourceSupplier<>(dataSourceSuppliers);
    }

    public DataSource<T> createDataSource() {
        return new MutiImageDataSource();
    }

    @ThreadSafe
    private class MutiImageDataSource extends AbstractDataSource<T> {

        /** Counts how many DataSource started */
        private int currentIndex;
        private volatile DataSource<T> currentDataSource;
        private final int supplierCount;
        private final int halfCount;

        private MutiImageDataSource() {
            supplierCount = suppliers.size();
            halfCount = supplierCount / 2;
            // Starting in the constructor means the first inner request is issued as soon as a
            // data source is created.
            startNextDataSource();
        }

        /**
         * Closes the current inner source before the superclass close().
         */
        @Override
        public boolean close() {
            FLog.i(TAG, "close");
            closeCurrentDataSource();
            return super.close();
        }

        private void closeCurrentDataSource() {
            DataSource<T> tmpDataSource = currentDataSource;
            if (tmpDataSource != null) {
                closeSource(tmpDataSource);
            }
        }

        private void startNextDataSource() {
            FLog.i(TAG, "startNext:%d", currentIndex);
            Supplier<DataSource<T>> dataSourceSupplier = null;

            synchronized (suppliers) {
                // Once the index reaches the count, dataSourceSupplier stays null and the branch
                // below reports failure.
                if (currentIndex < supplierCount) {
                    dataSourceSupplier = suppliers.get(currentIndex++);
                }
            }

            DataSource<T> dataSource = (dataSourceSupplier != null) ? dataSourceSupplier.get() : null;
            if (dataSource != null) {
                DataSource<T> tmpDataSource = currentDataSource;
                currentDataSource = dataSource;
                // The previous inner source is closed only after the new one is installed, so
                // close() always sees the latest.
                closeSource(tmpDataSource);
                dataSource.subscribe(new InternalDataSubscriber(), CallerThreadExecutor.getInstance());
            } else {
                closeSource(dataSource);
                if (dataSourceSupplier == null) {
                    setFailure(new RuntimeException("No data source supplier or supplier returned null."));
                } else {
                    // A supplier returning null is skipped by recursing to the next index.
                    startNextDataSource();
                }
            }
        }

        private void onDataSourceNewResult(DataSource<T> dataSource) {
            FLog.i(TAG, "onDataSourceNewResult:%d", currentIndex);
            boolean totalFinish = false;
            synchronized (suppliers) {
                if (isFromMemory()) {
                    // Jumps to the mirrored index; with 4 suppliers (halfCount 2), a result from
                    // index 0 (currentIndex 1) gives 4 - 1 + 1 = 4, which finishes, while one from
                    // index 1 (currentIndex 2) gives 3, so only supplier 3 is still tried.
                    currentIndex = supplierCount - currentIndex + 1;
                    FLog.i(TAG, "fromMem changeTo:%d", currentIndex);
                }

                totalFinish = (currentIndex == supplierCount);
                // The result is published with isLast true only when no supplier remains, so
                // subscribers may receive intermediate results.
                setResult(dataSource.getResult(), totalFinish);
            }

            if (!totalFinish) { // try request next type again.
                startNextDataSource();
            }
        }

        private boolean isFromMemory() {
            // With 4 suppliers, indices 0 and 1 count as memory and 2 and 3 do not.
            return (currentIndex - 1) < halfCount;
        }

        private void onDataSourceFailed(DataSource<T> dataSource) {
            FLog.i(TAG, "onDataSourceFailed:%d", currentIndex);
            boolean totalFinish = false;
            synchronized (suppliers) {
                // A failure finishes the whole source only when the last supplier has already been
                // started; otherwise the next is tried.
                totalFinish = (currentIndex == supplierCount);
            }

            if (!totalFinish) {
                startNextDataSource();
            } else {
                closeCurrentDataSource();
                setFailure(dataSource.getFailureCause());
            }
        }

        private void closeSource(DataSource<T> dataSource) {
            if (dataSource != null) {
                dataSource.close();
            }
        }

        private class InternalDataSubscriber implements DataSubscriber<T> {

            @Override
            public void onNewResult(DataSource<T> dataSource) {
                try {
                    if (dataSource.hasResult()) {
                        onDataSourceNewResult(dataSource);
                    } else if (dataSource.isFinished()) {
                        onDataSourceFailed(dataSource);
                    }
                } finally {
                    // The inner source is closed after every callback, whatever the outcome.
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
                // Cancellation is only logged; the inner source is not closed or replaced here.
                FLog.i(TAG, "onCancellation");
            }

            @Override
            public void onProgressUpdate(DataSource<T> dataSource) {
            }
        }
    }

}

package com.facebook.samples.datasource;

import com.facebook.common.references.CloseableReference;
import com.facebook.datasource.BaseDataSubscriber;
import com.facebook.datasource.DataSource;
import com.facebook.imagepipeline.image.CloseableBitmap;

/**
 * Basic subscriber for data sources that produce {@link CloseableReference}s to bitmaps.
 */
public abstract class BaseBitmapRefDataSubscriber
    extends BaseDataSubscriber<CloseableReference<CloseableBitmap>> {

  /** This method is called from the data source. The result is fetched but not used. */
  @Override
  public void onNewResultImpl(
      DataSource<CloseableReference<CloseableBitmap>> dataSource) {
    // Nothing is read from the source unless isFinished() reports true.
    if (!dataSource.isFinished()) {
      return;
    }
    CloseableReference<CloseableBitmap> ref = dataSource.getResult();
    CloseableReference.closeSafely(ref);
  }

  /**
   * Subclasses implement this hook; nothing in this class calls it.
   */
  protected abstract void onResultReleased();
}

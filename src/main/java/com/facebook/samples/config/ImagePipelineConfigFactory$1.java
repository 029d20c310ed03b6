package com.facebook.samples.config;

import com.facebook.common.internal.Supplier;
import com.facebook.imagepipeline.cache.MemoryCacheParams;

/**
 * Supplier that returns the params given at construction, the same object on every call.
 */
final class ImagePipelineConfigFactory$1
  implements Supplier<MemoryCacheParams>
{
  final MemoryCacheParams val$params;

  ImagePipelineConfigFactory$1(MemoryCacheParams params)
  {
    this.val$params = params;
  }

  @Override
  public final MemoryCacheParams get()
  {
    return this.val$params;
  }
}

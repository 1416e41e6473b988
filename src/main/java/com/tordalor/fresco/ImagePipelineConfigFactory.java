package com.tordalor.fresco;

import android.content.Context;

import com.facebook.cache.disk.DiskCacheConfig;
import com.facebook.common.internal.Supplier;
import com.facebook.imagepipeline.cache.MemoryCacheParams;
import com.facebook.imagepipeline.core.ImagePipelineConfig;
import com.facebook.imagepipeline.core.ImageTranscoderType;
import com.facebook.imagepipeline.core.MemoryChunkType;

/**
 * Fresco的配置: 内存和磁盘缓存大小取自 ConfigConstants
 */
public class ImagePipelineConfigFactory {

	private static ImagePipelineConfig config;

	public static ImagePipelineConfig getImagePipelineConfig(Context context) {
		if (config == null) {
			final MemoryCacheParams cacheParams = new MemoryCacheParams(ConfigConstants.MAX_MEMORY_CACHE_SIZE,
					Integer.MAX_VALUE, ConfigConstants.MAX_MEMORY_CACHE_SIZE, Integer.MAX_VALUE, Integer.MAX_VALUE);
			config = ImagePipelineConfig.newBuilder(context)
					.setBitmapMemoryCacheParamsSupplier(new Supplier<MemoryCacheParams>() {
						@Override
						public MemoryCacheParams get() {
							return cacheParams;
						}
					})
					.setMainDiskCacheConfig(DiskCacheConfig.newBuilder(context)
							.setBaseDirectoryPath(context.getApplicationContext().getCacheDir())
							.setBaseDirectoryName("fresco")
							.setMaxCacheSize(ConfigConstants.MAX_DISK_CACHE_SIZE)
							.build())
					.setMemoryChunkType(MemoryChunkType.BUFFER_MEMORY)
					.setImageTranscoderType(ImageTranscoderType.JAVA_TRANSCODER)
					.build();
		}
		return config;
	}
}

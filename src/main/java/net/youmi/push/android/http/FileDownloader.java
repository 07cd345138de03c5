/*
 * Downloads a URL into a cache file with retries, resuming from the bytes already cached. download
 * checks the cache target, the network and the HTTP client, then calls transfer up to maxRetry
 * times on one shared client, which it shuts down when done. transfer sends a GET with a Range
 * header when the cache already holds bytes, copies the body to the file in 1 KB chunks while
 * reporting progress, and checks the final cached size against the expected length. download turns
 * transfer's DOWNLOAD_STATUS codes into the STATUS codes its callers see.
 */
package net.youmi.push.android.http;

import android.content.Context;

import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.RandomAccessFile;

import net.youmi.push.android.cache.CacheResult;
import net.youmi.push.android.listener.ProgressListener;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;

public class FileDownloader {
	
	/**
	 * Codes that download returns to its callers.
	 */
	private static final int STATUS_DOWNLOAD_SUCCESS = 0;
	private static final int STATUS_NETWORK_UNAVAILABLE = 5;
	private static final int STATUS_DOWNLOAD_FAILED = 6;
	private static final int STATUS_NOT_STARTED = 7;
	
	/**
	 * Codes that transfer returns; UNKNOW (-1) can also come out of download, since the retry loop
	 * starts from it.
	 */
	private static final int DOWNLOAD_STATUS_UNKNOW = -1;
	private static final int DOWNLOAD_STATUS_COMPLETE_SUCCESS = 0;
	private static final int DOWNLOAD_STATUS_HTTP_ERROR = 1;
	private static final int DOWNLOAD_STATUS_FAILED = 2;
	private static final int DOWNLOAD_STATUS_INVALID_REQUEST = 3;
	
	/**
	 * Returns STATUS_NOT_STARTED without any request when cacheResult is null, the network is down
	 * or no client can be made. Each attempt waits up to 10 seconds for the network. 4xx/5xx
	 * responses and invalid requests end the loop at once, while other failures are retried until
	 * maxRetry attempts are used. If the last attempt found no network, the result is
	 * STATUS_NETWORK_UNAVAILABLE.
	 */
	public static int download(Context context, String filename, CacheResult cacheResult, String url, ProgressListener progressListener, int maxRetry) {
		
		int result = STATUS_NOT_STARTED;
		
		DefaultHttpClient client = null;
		
		try {
			
			if (cacheResult == null) {
				return result;
			}
			
			if (!NetworkChecker.isNetworkAvailable(context)) {
				return result;
			}
			
			client = HttpClientFactory.createHttpClient(context);
			
			
			if (client == null) {
				return result;
			}

			// Marks that attempts may begin; when maxRetry is 0 or negative the loop never runs
			// and this -1 is returned.
			result = DOWNLOAD_STATUS_UNKNOW;
			
			for (int i = 0; i < maxRetry; i++) {
				
				try {
					if (!NetworkChecker.isNetworkAvailable(context)) {
						// network is not available now, sleep 10 seconds 
						Thread.sleep(1000 * 10);
					}
					// Counts as a used attempt; a later attempt that reaches transfer overwrites
					// this result.
					if (!NetworkChecker.isNetworkAvailable(context)) {
						// still unavailable
						result = STATUS_NETWORK_UNAVAILABLE; 
						continue;
					}
					
					
				} catch (InterruptedException interrupted) {
					// cancelled while waiting for the network
					Thread.currentThread().interrupt();
					break;
				} catch (Throwable checkNetworkError) {
				}
				
				
				int transferResult = DOWNLOAD_STATUS_UNKNOW;
				
				// An exception escaping transfer uses up the attempt but leaves result unchanged.
				try {
					transferResult = transfer(context, filename, client, url, cacheResult, progressListener); 
				} catch (Throwable transferError) {
					continue;
				}
				
				if (transferResult == DOWNLOAD_STATUS_COMPLETE_SUCCESS) {
					return STATUS_DOWNLOAD_SUCCESS;
				}
				
				// HTTP errors and invalid requests are not retried
				result = STATUS_DOWNLOAD_FAILED;
				if (transferResult == DOWNLOAD_STATUS_HTTP_ERROR || transferResult == DOWNLOAD_STATUS_INVALID_REQUEST ) { 
					break;
				}
			}
			
			return result;

		} catch (Throwable t) {

		} finally {
			if (client != null) {
				try {
					// Runs on every exit after the client exists, including the early success
					// return, freeing its connections.
					client.getConnectionManager().shutdown();
				} catch (Throwable ignored) {}
			}
		}

		return result;
	}
	
	/**
	 * Returns one of the DOWNLOAD_STATUS codes. Bytes already cached are kept between attempts:
	 * each call reads getCachedLength again, so a short transfer that ends in
	 * DOWNLOAD_STATUS_FAILED is resumed by download's next attempt rather than restarted.
	 */
	private static int transfer(Context context, String filename, HttpClient client, 
			String url, CacheResult cacheResult, ProgressListener progressListener) {

		HttpGet httpGet = null;
		InputStream inputStream = null;
		FileOutputStream fileOutputStream = null;
		RandomAccessFile raf = null;

		try {
			long offset = cacheResult.getCachedLength();

			httpGet = new HttpGet(url);

			if (offset > 0) {
				// Open-ended range: 4096 cached bytes gives "bytes=4096-", asking for the rest of
				// the file.
				httpGet.setHeader("RANGE", String.format("bytes=%d-", offset));
			}

			HttpResponse httpResponse = client.execute(httpGet);

			int code = httpResponse.getStatusLine().getStatusCode();

			// Can be -1 when the server sends no length; the final size check treats a negative
			// value as unknown.
			long length = httpResponse.getEntity().getContentLength();

			// A 206 body holds only the remaining bytes, so length becomes the full file size:
			// 6000 returned after 4096 cached gives 10096. Other 2xx codes, or a 206 with no
			// length, keep offset and length as received.
			if (offset > 0) {

				if (code == HttpStatus.SC_OK) {
					// server ignored the range request: download the whole file again
					offset = 0;
				} else if (code == HttpStatus.SC_PARTIAL_CONTENT && length >= 0) {
					// resumed from the offset
					length = length + offset;
				} else if (code < HttpStatus.SC_OK || code >= HttpStatus.SC_MULTIPLE_CHOICES) {
					// request failed
					if (code < HttpStatus.SC_BAD_REQUEST || code >= 600) {
						// Codes below 200, 3xx and 600 or above are ordinary failures that
						// download retries; 4xx and 5xx, such as 404, become HTTP_ERROR, which
						// stops the retries.
						return DOWNLOAD_STATUS_FAILED;
					} else {
						return DOWNLOAD_STATUS_HTTP_ERROR;
					}
				}
			} else {
				// Same split as in the range case, for a fresh download.
				if (code < HttpStatus.SC_OK || code >= HttpStatus.SC_MULTIPLE_CHOICES) {
					// request failed
					if (code < HttpStatus.SC_BAD_REQUEST || code >= 600) {
						return DOWNLOAD_STATUS_FAILED;
					} else {
						return DOWNLOAD_STATUS_HTTP_ERROR;
					}
				}
			}

			byte[] chunk = new byte[1024];

			HttpEntity entity = httpResponse.getEntity();

			inputStream = entity.getContent();

			long downloaded = 0;
			
			long lastTimestamp = System.currentTimeMillis();
			
			int speed = 0;
			
			long lastDownloaded = 0;

			// Resumed data is written through RandomAccessFile starting at the offset; a fresh
			// download writes through the cache's own output stream instead.
			if (offset > 0) {
				
				downloaded = offset;
				lastDownloaded = offset;

				// resume writing at the stored offset
				raf = new RandomAccessFile(cacheResult.getFile(), "rw");

				raf.seek(offset);

				int n = 0, index = 0;

				while ((n = inputStream.read(chunk)) > 0) {
					raf.write(chunk, 0, n);
					if (progressListener != null) {
						try {
							downloaded += n;
							index++;
							// Progress is reported once every 50 reads, so after at most 50 KB.
							// The percent is of the full file: 51200 of 204800 bytes gives 25.
							// Speed is bytes per second since the last report: 51200 bytes in 400
							// ms gives 128000, and a zero interval gives 0.
							if (index % 50 == 0) {
								
								if (length > 0) {
									
									long now = System.currentTimeMillis();
									long elapsed = now - lastTimestamp;
									long bytes = downloaded - lastDownloaded;
									
									int progress = (int) (100 * downloaded / length);
									
									try {
										if (elapsed > 0) {
											speed = (int)(bytes * 1000 / elapsed);
										} else {
											speed = 0;
										}
									} catch (Throwable ignored) {
									}
									
									try {
										progressListener.onProgress(filename, progress, speed);
									} catch (Throwable ignored) {
									}
									
									lastTimestamp = now;
									lastDownloaded = downloaded;
								} else {
									// With unknown or zero length no percent can be computed, so a
									// fixed 50 with speed 0 is reported.
									progressListener.onProgress(filename, 50, 0);
								}
							}
						} catch (Throwable ignored) {
						}
					}
				}
			} else {

				// normal download
				fileOutputStream = cacheResult.openOutputStream();

				int n = 0, index = 0;

				while ((n = inputStream.read(chunk)) > 0) {
					
					fileOutputStream.write(chunk, 0, n);

					if (progressListener != null) {
						try {
							downloaded += n;
							index++;
							// Same reporting rule as the resumed branch, with downloaded counting
							// from zero.
							if (index % 50 == 0) {
								if (length > 0) {
									
									long now = System.currentTimeMillis();
									long elapsed = now - lastTimestamp;
									long bytes = downloaded - lastDownloaded;
									
									int progress = (int) (100 * downloaded / length);
									
									try {
										if (elapsed > 0) {
											speed = (int)(bytes * 1000 / elapsed);
										} else {
											speed = 0;
										}
									} catch (Throwable ignored) {
									}
									
									try {
										progressListener.onProgress(filename, progress, speed);
									} catch (Throwable ignored) {
									}
									
									lastTimestamp = now;
									lastDownloaded = downloaded;
								} else {
									progressListener.onProgress(filename, 50, 0);
								}
							}
						} catch (Throwable ignored) {
						}
					}
				}
			}

			// The size on disk, not the count of bytes read, decides the outcome.
			long localcachesize = cacheResult.getCachedLength();

			// with no content length (length < 0) the whole stream has been read
			if (length >= 0 && localcachesize > length) {
				// A cache larger than the expected length is removed, so the next attempt starts
				// from zero instead of resuming.
				cacheResult.deleteFile();
				return DOWNLOAD_STATUS_FAILED;
			} else {
				localcachesize = cacheResult.getCachedLength();
				if (length < 0 || length == localcachesize) {
					return DOWNLOAD_STATUS_COMPLETE_SUCCESS;
				} else {
					// A short file keeps its bytes, so download's next attempt resumes from its
					// end.
					return DOWNLOAD_STATUS_FAILED;
				}
			}
		} catch (IllegalArgumentException e) {
			// HttpGet rejects a malformed URL with IllegalArgumentException; both of these
			// exceptions map to INVALID_REQUEST, which download does not retry.
			return DOWNLOAD_STATUS_INVALID_REQUEST;
		} catch (IllegalStateException ex) {
			return DOWNLOAD_STATUS_INVALID_REQUEST;
		} catch (Throwable t) {
			return DOWNLOAD_STATUS_FAILED;
		} finally {
			// Streams are closed first, then the request is aborted, so the shared client's
			// connection is free for the next attempt.
			if (fileOutputStream != null) {
				try {
					fileOutputStream.close();
				} catch (Throwable ignored) {}
			}

			if (raf != null) {
				try {
					raf.close();
				} catch (Throwable ignored) {}
			}

			if (inputStream != null) {
				try {
					inputStream.close();
				} catch (Throwable ignored) {
				}
			}

			if (httpGet != null) {
				try {
					httpGet.abort();
				} catch (Throwable ignored) {}
			}
		}
	}
}

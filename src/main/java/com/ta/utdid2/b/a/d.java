/*
 * Keeps named key-value stores, each backed by a file named after the store plus ".xml" in one
 * directory, with one cached FileStore per file. The a(name, mode) method first restores any
 * leftover ".bak" copy over the main file. It then passes the file stream to e.a and either hands
 * the returned map to the cached store or creates and caches a new store. An Editor collects puts
 * and removals and applies them to its store's map only in commit. Commit writes the map back
 * through a backup-then-write step and then calls every registered listener once per changed key.
 * The static LOCK guards the cache, listener registration and each whole commit, so commits from
 * all stores run one at a time.
 */
package com.ta.utdid2.b.a;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.WeakHashMap;

import org.xmlpull.v1.XmlPullParserException;

public class d {

	/**
	 * Shared by all instances of d and all stores; held for cache lookups and inserts, listener
	 * registration and each commit including its disk write.
	 */
	private static final Object LOCK = new Object();
	private final Object directoryLock = new Object();
	private static final class FileStore implements b {
		private static final Object LISTENER_MARK = new Object();
		private final File file;
		private final File backupFile;
		/**
		 * Replaced wholesale by replaceMap on reload and changed in place by commit; getters read
		 * it under this store's monitor.
		 */
		private Map map;
		private final int mode;
		/**
		 * Set after each successful write; while true, d.a rereads the file instead of returning
		 * this cached store unchanged.
		 */
		private boolean reloadNeeded = false;
		/**
		 * Keys are held weakly, so a registration disappears once nothing else refers to it; the
		 * value is only the shared LISTENER_MARK placeholder.
		 */
		private WeakHashMap<b.b_2, Object> listeners;

		FileStore(File file, int mode, Map map) {
			this.file = file;
			// For example "prefs.xml" gets the backup "prefs.xml.bak".
			this.backupFile = d.backupFileFor(file);
			this.mode = mode;
			// A null map, from a missing or unreadable file, starts the store empty.
			this.map = map == null ? new HashMap() : map;
			this.listeners = new WeakHashMap();
		}

		public boolean b() {
			return this.file != null
					&& (new File(this.file.getAbsolutePath())).exists();
		}


		public void setReloadNeeded(boolean flag) {
			synchronized (this) {
				this.reloadNeeded = flag;
			}
		}

		public boolean isReloadNeeded() {
			synchronized (this) {
				return this.reloadNeeded;
			}
		}

		/**
		 * A null map is ignored, so a failed reread keeps the contents already in memory.
		 */
		public void replaceMap(Map map) {
			if (map != null) {
				synchronized (this) {

					this.map = map;
				}

			}
		}

		public Map<String, ?> getAll() {
			synchronized (this) {
				// Returns a shallow copy, so callers cannot add or remove entries of the store
				// through it.
				return new HashMap(this.map);
			}
		}

		public String getString(String key, String defaultValue) {
			synchronized (this) {
				// The cast throws ClassCastException if the key holds a non-String value; likewise
				// getLong throws for a value put as int, which is stored as Integer, not Long.
				String value = (String) this.map.get(key);
				return value != null ? value : defaultValue;
			}
		}


		public long getLong(String key, long defaultValue) {
			synchronized (this) {
				Long value = (Long) this.map.get(key);
				return value != null ? value : defaultValue;
			}
		}

		/**
		 * Each call gives a separate editor whose changes stay invisible to the store until its
		 * commit.
		 */
		public b.a a() {
			return new Editor();
		}

		public void registerOnChangeListener(b.b_2 listener) {
			synchronized (d.LOCK) {
				this.listeners.put(listener, LISTENER_MARK);
			}
		}

		public void unregisterOnChangeListener(b.b_2 listener) {
			synchronized (d.LOCK) {
				this.listeners.remove(listener);
			}
		}

		/**
		 * On a first failure it creates only the immediate parent directory (mkdir, one level) and
		 * retries once; the result is null if the directory cannot be made or the retry fails.
		 */
		private FileOutputStream openOutput(File file) {
			FileOutputStream stream = null;

			try {
				stream = new FileOutputStream(file);
			} catch (FileNotFoundException ex) {
				File parent = file.getParentFile();
				if (!parent.mkdir()) {
					return stream;
				}


				try {
					stream = new FileOutputStream(file);
				} catch (FileNotFoundException retryError) {
					;
				}
			}

			return stream;
		}


		/**
		 * Moves the current file to the backup when no backup exists; if one already exists that
		 * older copy is kept and the file deleted. The backup is deleted only after a finished
		 * write, so an interrupted write leaves it for d.a to restore. Returns true only when the
		 * stream opened and e.a and close completed.
		 */
		private boolean writeToFile() {
			boolean written = false;
			if (this.file.exists()) {
				if (!this.backupFile.exists()) {
					// If the rename fails nothing is written and the file is left as it was.
					if (!this.file.renameTo(this.backupFile)) {
						return written;
					}
				} else {
					this.file.delete();
				}
			}

			try {
				FileOutputStream stream = this.openOutput(this.file);
				if (stream != null) {
					try {
						e.a(this.map, stream);
					} finally {
						stream.close();
					}
					this.backupFile.delete();
					written = true;
				}

				return written;
			} catch (Exception ex) {
				// A partly written file is deleted so that the next load falls back to the backup;
				// the result stays false either way.
				if (this.file.exists() && !this.file.delete()) {
					return written;
				}
			}

			return written;
		}

		public final class Editor implements b.a {
			/**
			 * Later calls for the same key overwrite earlier ones, so only the last put or removal
			 * per key is applied.
			 */
			private final Map<String, Object> changes = new HashMap();
			private boolean clearRequested = false;

			public Editor() {
			}

			public b.a a(String key,
					String value) {
				synchronized (this) {
					this.changes.put(key, value);
					return this;
				}
			}

			public b.a a(String key,
					int value) {
				synchronized (this) {
					this.changes.put(key, value);
					return this;
				}
			}

			public b.a a(String key,
					long value) {
				synchronized (this) {
					this.changes.put(key, value);
					return this;
				}
			}

			public b.a a(String key,
					float value) {
				synchronized (this) {
					this.changes.put(key, value);
					return this;
				}
			}

			public b.a a(String key,
					boolean value) {
				synchronized (this) {
					this.changes.put(key, value);
					return this;
				}
			}


			public b.a a(String key) {
				synchronized (this) {
					// the editor itself marks a key for removal
					this.changes.put(key, this);
					return this;
				}
			}

			/**
			 * The clear is applied before the pending changes in commit, so b().a("k",
			 * "v").commit() leaves only "k" in the store.
			 */
			public b.a b() {
				synchronized (this) {
					this.clearRequested = true;
					return this;
				}
			}

			/**
			 * The listener set is copied under LOCK before changes are applied, and listeners are
			 * called after LOCK is released, so registrations made during notification do not
			 * affect this round.
			 */
			public boolean commit() {
				boolean notify = false;
				Set<b.b_2> listenersCopy;
				List<String> changedKeys;
				boolean written;
				synchronized (d.LOCK) {
					if (FileStore.this.listeners.size() > 0) {
						notify = true;
					}

					if (notify) {
						changedKeys = new ArrayList<String>();
						listenersCopy = new HashSet<b.b_2>(FileStore.this.listeners.keySet());
					} else {
						listenersCopy = null;
						changedKeys = null;
					}

					synchronized (this) {
						if (this.clearRequested) {
							FileStore.this.map.clear();
							// Resetting the flag, like clearing changes below, lets this editor be
							// reused without repeating the clear.
							this.clearRequested = false;
						}

						for (Map.Entry<String, Object> entry : this.changes.entrySet()) {
							String key = entry.getKey();
							Object value = entry.getValue();
							// The identity check against the editor separates removals from
							// ordinary values, including null.
							if (value == this) {
								FileStore.this.map.remove(key);
							} else {
								FileStore.this.map.put(key, value);
							}

							if (notify) {
								changedKeys.add(key);
							}
						}

						this.changes.clear();
					}

					// The file is rewritten on every commit, even with no pending changes; the
					// reload flag then makes the next d.a reread the written file.
					written = FileStore.this.writeToFile();
					if (written) {
						FileStore.this.setReloadNeeded(true);
					}
				}

				if (notify) {
					// Keys come in reverse of the changes map's iteration order; with 2 keys and 3
					// listeners, 6 calls are made.
					for (int index = changedKeys.size() - 1; index >= 0; --index) {
						String key = changedKeys.get(index);
						for (b.b_2 listener : listenersCopy) {
							if (listener != null) {
								listener.a(FileStore.this, key);
							}
						}
					}
				}

				// The in-memory map is already changed even when this is false.
				return written;
			}
		}
	}

	/**
	 * File equality compares paths, so the same name always maps to the same cached store.
	 */
	private HashMap<File, FileStore> cache;
	private File directory;

	private static File backupFileFor(File file) {
		return new File(file.getPath() + ".bak");
	}

	/**
	 * Rejects a null or empty path; the directory itself is not created here.
	 */
	public d(String path) {
		this.cache = new HashMap();
		if (path == null || path.length() <= 0) {
			throw new RuntimeException("Directory can not be empty");
		} else {
			this.directory = new File(path);
		}
	}

	/**
	 * A name such as "a/b" on a system with '/' as separator is rejected rather than reaching into
	 * a subdirectory.
	 */
	private File fileIn(File dir, String name) {
		if (name.indexOf(File.separatorChar) >= 0) {
			throw new IllegalArgumentException("File " + name
					+ " contains a path separator");
		} else {
			return new File(dir, name);
		}
	}

	private File getDirectory() {
		synchronized (this.directoryLock) {
			return this.directory;
		}
	}

	private File getFile(String name) {
		return this.fileIn(this.getDirectory(), name + ".xml");
	}

	/**
	 * A cached store is returned as is unless it needs a reload; file reading then happens outside
	 * LOCK.
	 */
	public b a(String name, int mode) {
		File file = this.getFile(name);
		FileStore cached;
		synchronized (LOCK) {
			cached = this.cache.get(file);
			if (cached != null && !cached.isReloadNeeded()) {
				return cached;
			}


		}

		// A leftover backup means a write did not finish, so it replaces whatever main file is
		// there.
		File backup = backupFileFor(file);
		if (backup.exists()) {
			file.delete();
			backup.renameTo(file);
		}

		Map map = null;
		if (file.exists() && file.canRead()) {
			FileInputStream stream = null;
			FileInputStream input = null;

			try {
				try {
					input = new FileInputStream(file);
					map = e.a(input);
					stream = input;
				} catch (XmlPullParserException ex) {
					// The map stays null here, so a cached store keeps its old contents and a new
					// one starts empty.
					stream = input;

					try {
						// an unparsable file is only read through, its content is dropped
						input.close();
						input = new FileInputStream(file);
						stream = input;
						byte[] content = new byte[input.available()];
						input.read(content);
					} catch (Exception readError) {
					}
				} catch (Exception ex) {
					stream = input;
				}
			} finally {
				// The stream variable follows whichever stream was opened last so that one gets
				// closed; close errors are ignored.
				if (stream != null) {
					try {
						stream.close();
					} catch (Throwable closeError) {
					}
				}
			}
		}

		synchronized (LOCK) {
			FileStore result = null;
			// Another thread may have cached a store for this file between the two locked
			// sections; the first one cached wins, and mode only matters when a store is created.
			if (cached != null) {
				cached.replaceMap(map);
				result = cached;

			} else {
				result = this.cache.get(file);
				if (result == null) {
					result = new FileStore(file, mode, map);
					this.cache.put(file, result);
				}
			}

			return result;
		}
	}
}

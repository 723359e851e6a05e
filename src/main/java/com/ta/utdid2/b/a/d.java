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

	private static final Object b = new Object();
	private final Object a_3 = new Object();
	private static final class a implements b {
		private static final Object c = new Object();
		private final File b;
		private final File c_4;
		private Map a_3;
		private final int c_5;
		private boolean j = false;
		private WeakHashMap<b.b_2, Object> a_4;

		a(File file, int mode, Map map) {
			this.b = file;
			this.c_4 = d.a(file);
			this.c_5 = mode;
			this.a_3 = map == null ? new HashMap() : map;
			this.a_4 = new WeakHashMap();
		}

		public boolean b() {
			return this.b != null
					&& (new File(this.b.getAbsolutePath())).exists();
		}


		public void a(boolean flag) {
			synchronized (this) {
				this.j = flag;
			}
		}

		public boolean d() {
			synchronized (this) {
				return this.j;
			}
		}

		public void a(Map map) {
			if (map != null) {
				synchronized (this) {

					this.a_3 = map;
				}

			}
		}

		/**
		 * Returns a snapshot copy, so callers can read it while commits replace or mutate the live
		 * map.
		 */
		public Map<String, ?> getAll() {
			synchronized (this) {
				return new HashMap(this.a_3);
			}
		}

		public String getString(String key, String defaultValue) {
			synchronized (this) {
				String value = (String) this.a_3.get(key);
				return value != null ? value : defaultValue;
			}
		}


		public long getLong(String key, long defaultValue) {
			synchronized (this) {
				Long value = (Long) this.a_3.get(key);
				return value != null ? value : defaultValue;
			}
		}

		public b.a a() {
			return new a_2();
		}

		public void registerOnChangeListener(b.b_2 listener) {
			synchronized (d.b) {
				this.a_4.put(listener, c);
			}
		}

		public void unregisterOnChangeListener(b.b_2 listener) {
			synchronized (d.b) {
				this.a_4.remove(listener);
			}
		}

		/**
		 * Opens the file for writing. If that fails, the parent directory is created once and the
		 * open retried. The result is null when either step fails.
		 */
		private FileOutputStream a(File file) {
			FileOutputStream stream = null;

			try {
				stream = new FileOutputStream(file);
			} catch (FileNotFoundException ex) {
				File parent = file.getParentFile();
				// mkdir creates only the last directory level, so a missing grandparent still
				// leads to a null return.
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
		 * Writes the current map to disk behind a backup. While the write is in progress the
		 * previous contents stay in the ".bak" file, and that file is removed only after a
		 * successful close. Returns false if the rename fails, if no stream can be opened, or if
		 * writing throws.
		 */
		private boolean e() {
			boolean written = false;
			if (this.b.exists()) {
				if (!this.c_4.exists()) {
					// An existing backup is kept rather than overwritten, because it may be the
					// last good copy from an interrupted write.
					if (!this.b.renameTo(this.c_4)) {
						return written;
					}
				} else {
					this.b.delete();
				}
			}

			try {
				FileOutputStream stream = this.a(this.b);
				if (stream != null) {
					try {
						e.a(this.a_3, stream);
					} finally {
						stream.close();
					}
					this.c_4.delete();
					written = true;
				}

				return written;
			} catch (Exception ex) {
				// A partly written file is deleted so the next load restores from the backup
				// instead of reading it.
				if (this.b.exists() && !this.b.delete()) {
					return written;
				}
			}

			return written;
		}

		public final class a_2 implements b.a {
			private final Map<String, Object> b = new HashMap();
			private boolean k = false;

			public a_2() {
			}

			public b.a a(String key,
					String value) {
				synchronized (this) {
					this.b.put(key, value);
					return this;
				}
			}

			public b.a a(String key,
					int value) {
				synchronized (this) {
					this.b.put(key, value);
					return this;
				}
			}

			public b.a a(String key,
					long value) {
				synchronized (this) {
					this.b.put(key, value);
					return this;
				}
			}

			public b.a a(String key,
					float value) {
				synchronized (this) {
					this.b.put(key, value);
					return this;
				}
			}

			public b.a a(String key,
					boolean value) {
				synchronized (this) {
					this.b.put(key, value);
					return this;
				}
			}


			public b.a a(String key) {
				synchronized (this) {
					// the editor itself marks a key for removal
					this.b.put(key, this);
					return this;
				}
			}

			public b.a b() {
				synchronized (this) {
					this.k = true;
					return this;
				}
			}

			/**
			 * Applies the pending changes under the global lock in a fixed order: clear first when
			 * requested, then puts and removals. It then persists to disk. Listeners are called
			 * outside the lock, in reverse order of the changed keys. The in-memory map keeps the
			 * changes even when the write fails.
			 */
			public boolean commit() {
				boolean notify = false;
				Set<b.b_2> listenersCopy;
				List<String> changedKeys;
				boolean written;
				synchronized (d.b) {
					if (d.a.this.a_4.size() > 0) {
						notify = true;
					}

					if (notify) {
						changedKeys = new ArrayList<String>();
						// The listener set is copied so that callbacks can register or unregister
						// listeners while keys are being reported.
						listenersCopy = new HashSet<b.b_2>(d.a.this.a_4.keySet());
					} else {
						listenersCopy = null;
						changedKeys = null;
					}

					synchronized (this) {
						if (this.k) {
							d.a.this.a_3.clear();
							this.k = false;
						}

						for (Map.Entry<String, Object> entry : this.b.entrySet()) {
							String key = entry.getKey();
							Object value = entry.getValue();
							if (value == this) {
								d.a.this.a_3.remove(key);
							} else {
								d.a.this.a_3.put(key, value);
							}

							if (notify) {
								changedKeys.add(key);
							}
						}

						this.b.clear();
					}

					written = d.a.this.e();
					if (written) {
						// Marks the preferences as needing a reload, so the next d.a(name, mode)
						// re-reads the file instead of returning the cached instance.
						d.a.this.a(true);
					}
				}

				if (notify) {
					for (int index = changedKeys.size() - 1; index >= 0; --index) {
						String key = changedKeys.get(index);
						for (b.b_2 listener : listenersCopy) {
							if (listener != null) {
								listener.a(d.a.this, key);
							}
						}
					}
				}

				return written;
			}
		}
	}

	private HashMap<File, a> a_4;
	private File a_5;

	private static File a(File file) {
		return new File(file.getPath() + ".bak");
	}

	public d(String path) {
		this.a_4 = new HashMap();
		if (path == null || path.length() <= 0) {
			throw new RuntimeException("Directory can not be empty");
		} else {
			this.a_5 = new File(path);
		}
	}

	private File a(File dir, String name) {
		if (name.indexOf(File.separatorChar) >= 0) {
			throw new IllegalArgumentException("File " + name
					+ " contains a path separator");
		} else {
			return new File(dir, name);
		}
	}

	private File a() {
		synchronized (this.a_3) {
			return this.a_5;
		}
	}

	private File b(String name) {
		return this.a(this.a(), name + ".xml");
	}

	/**
	 * Returns the cached preferences for name unless they are flagged for reload. The file is
	 * parsed outside the lock, so concurrent callers may parse it twice. Only one instance per
	 * file is kept in the cache.
	 */
	public b a(String name, int mode) {
		File file = this.b(name);
		a cached;
		synchronized (b) {
			cached = (a) this.a_4.get(file);
			if (cached != null && !cached.d()) {
				return cached;
			}


		}

		File backup = a(file);
		// A surviving backup means the last write did not finish, so it replaces the main file
		// before reading.
		if (backup.exists()) {
			file.delete();
			backup.renameTo(file);
		}

		Object map = null;
		if (file.exists() && file.canRead()) {
			FileInputStream stream = null;
			FileInputStream input = null;

			try {
				try {
					input = new FileInputStream(file);
					map = e.a(input);
					stream = input;
				} catch (XmlPullParserException ex) {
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
				if (stream != null) {
					try {
						stream.close();
					} catch (Throwable closeError) {
					}
				}
			}
		}

		synchronized (b) {
			a result = null;
			// A stale cached instance is refilled in place. A null map leaves its old contents
			// untouched.
			if (cached != null) {
				cached.a((Map) map);
				result = cached;

			} else {
				// Checked again because another thread may have inserted an instance while this
				// one was parsing.
				result = (a) this.a_4.get(file);
				if (result == null) {
					result = new a(file, mode, (Map) map);
					this.a_4.put(file, result);
				}
			}

			return result;
		}
	}
}

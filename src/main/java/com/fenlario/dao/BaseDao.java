package com.fenlario.dao;

import com.j256.ormlite.dao.Dao;
import com.j256.ormlite.dao.DaoManager;
import com.j256.ormlite.stmt.SelectArg;
import com.fenlario.common.entity.CacheTable;
import com.fenlario.common.utils.JSonUtils;

import java.sql.SQLException;
import java.util.List;

/**
 * The DAO that DBHelper.getBaseDao hands out: the ORMLite Dao of a table, plus the JSON cache of
 * results per URL kept in CacheTable.
 */
public class BaseDao<T, ID> {

	private final Dao<T, ID> dao;

	public BaseDao(Dao<T, ID> dao) {
		this.dao = dao;
	}

	public int create(T data) throws SQLException {
		return dao.create(data);
	}

	public List<T> queryForAll() throws SQLException {
		return dao.queryForAll();
	}

	/**
	 * The result cached for url, read back as type; null when nothing is cached.
	 */
	public <R> R getCacheT(String url, Class<R> type) throws SQLException {
		CacheTable cache = findCache(url);
		return cache == null ? null : JSonUtils.readValue(cache.getContent(), type);
	}

	/**
	 * Stores result as the JSON text cached for url, replacing what was cached before.
	 */
	public <R> void createOrUpdateCache(String url, Class<R> type, R result) throws SQLException {
		if (result == null) {
			return;
		}
		// JSonUtils reads a String result back unparsed, so it is stored as it came.
		String json = result instanceof String ? (String) result : JSonUtils.toJSon(result);
		if (json == null) {
			return;
		}
		Dao<CacheTable, ?> cacheDao = getCacheDao();
		CacheTable cache = findCache(url);
		if (cache == null) {
			cache = new CacheTable();
			cache.setUrl(url);
		}
		cache.setContent(json);
		cacheDao.createOrUpdate(cache);
	}

	private Dao<CacheTable, ?> getCacheDao() throws SQLException {
		return DaoManager.createDao(dao.getConnectionSource(), CacheTable.class);
	}

	private CacheTable findCache(String url) throws SQLException {
		Dao<CacheTable, ?> cacheDao = getCacheDao();
		List<CacheTable> caches = cacheDao.queryBuilder().where().eq("url", new SelectArg(url)).query();
		return caches.isEmpty() ? null : caches.get(0);
	}
}

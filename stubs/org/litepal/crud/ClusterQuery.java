// Stand-in for LitePal's ClusterQuery (org.litepal.android:core, not served here): the query that
// DataSupport.where(...) starts; the first condition is the where clause, the rest its ? values.
package org.litepal.crud;

import java.util.List;

/**
 * Rows come back in id order when order() is not called, while LitePal leaves that order to
 * SQLite.
 */
public class ClusterQuery {

    final String[] conditions;
    String orderBy;

    ClusterQuery(String[] conditions) {
        this.conditions = conditions;
    }

    public ClusterQuery order(String column) {
        orderBy = column;
        return this;
    }

    public <T> List<T> find(Class<T> modelClass) {
        return DataSupport.query(modelClass, conditions, orderBy, null);
    }

    public <T> T findFirst(Class<T> modelClass) {
        List<T> rows = DataSupport.query(modelClass, conditions, orderBy, "1");
        return rows.isEmpty() ? null : rows.get(0);
    }
}

/*
 * Defines the SQLite schema, migration and query access for the app's ad and game statistics
 * through SQLDelight. MainAppDatabaseImpl passes one SqlDriver to its TransacterImpl base and to
 * all four query objects, so queries and transactions share one connection. Schema.create builds
 * the version 2 tables and indexes directly, while migrate moves an older database forward step by
 * step, running caller callbacks in between. The class is private, so code outside this file
 * reaches its schema and constructor only through the two KClass extensions at the bottom.
 */
package `in`.mellavo.admon.admon

import app.cash.sqldelight.TransacterImpl
import app.cash.sqldelight.db.AfterVersion
import app.cash.sqldelight.db.QueryResult
import app.cash.sqldelight.db.SqlDriver
import app.cash.sqldelight.db.SqlSchema
import queries.AggregatedAdUnitDataQueries
import queries.AggregatedGameDataQueries
import queries.AggregatedImpressionDataQueries
import queries.ImpressionLevelDataQueries
import `in`.mellavo.admon.MainAppDatabase
import kotlin.reflect.KClass

private class MainAppDatabaseImpl(
  driver: SqlDriver,
) : TransacterImpl(driver), MainAppDatabase {
  public override val aggregatedAdUnitDataQueries: AggregatedAdUnitDataQueries =
      AggregatedAdUnitDataQueries(driver)

  public override val aggregatedGameDataQueries: AggregatedGameDataQueries =
      AggregatedGameDataQueries(driver)

  public override val aggregatedImpressionDataQueries: AggregatedImpressionDataQueries =
      AggregatedImpressionDataQueries(driver)

  public override val impressionLevelDataQueries: ImpressionLevelDataQueries =
      ImpressionLevelDataQueries(driver)

  /**
   * create emits the version 2 layout directly, and migrateInternal rebuilds AggregatedGameData to
   * that same layout, so raising this number needs matching steps in both.
   */
  public object Schema : SqlSchema<QueryResult.Value<Unit>> {
    public override val version: Long
      get() = 2

    public override fun create(driver: SqlDriver): QueryResult.Value<Unit> {
      // Each row holds one ad unit's daily counters, keyed by unit name plus the midnight
      // timestamp, so a unit has at most one row per day.
      driver.execute(null, """
          |CREATE TABLE AdUnitData (
          |    adUnitName TEXT NOT NULL,
          |    midNightTimeStamp INTEGER NOT NULL,
          |    requestCount INTEGER NOT NULL,
          |    loadCount INTEGER NOT NULL,
          |    loadFailCount INTEGER NOT NULL,
          |    PRIMARY KEY (adUnitName, midNightTimeStamp)
          |)
          """.trimMargin(), 0)
      driver.execute(null, """
          |CREATE TABLE AggregatedGameData (
          |    midNightTimeStamp INTEGER NOT NULL,
          |    puzzleType TEXT NOT NULL DEFAULT '',
          |    puzzleCount INTEGER NOT NULL,
          |    puzzleClearTime INTEGER NOT NULL,
          |    walletBalance INTEGER NOT NULL,
          |    PRIMARY KEY (midNightTimeStamp, puzzleType)
          |)
          """.trimMargin(), 0)
      driver.execute(null, """
          |CREATE TABLE AggregatedImpressionData (
          |    midNightTimeStamp INTEGER NOT NULL,
          |    adType INTEGER NOT NULL,
          |    gamePlacement INTEGER NOT NULL,
          |    mediationSource INTEGER NOT NULL,
          |    adUnitName TEXT NOT NULL,
          |    revenueSum REAL NOT NULL,
          |    countOfImpressions INTEGER NOT NULL,
          |    clicks INTEGER NOT NULL,
          |    PRIMARY KEY (midNightTimeStamp, adType, gamePlacement, mediationSource, adUnitName)
          |)
          """.trimMargin(), 0)
      // WITHOUT ROWID stores rows ordered by the primary key itself, and timeStamp defaults to the
      // current Unix time in seconds, so two rows with the same adType in the same second share a
      // key.
      driver.execute(null, """
          |CREATE TABLE ImpressionLevelData (
          |    adType INTEGER NOT NULL,
          |    gamePlacement INTEGER NOT NULL,
          |    mediationSource INTEGER NOT NULL,
          |    revenue REAL NOT NULL,
          |    timeStamp INTEGER NOT NULL DEFAULT (strftime('%s', 'now')),
          |    PRIMARY KEY(timeStamp, adType)
          |) WITHOUT ROWID
          """.trimMargin(), 0)
      driver.execute(null,
          "CREATE INDEX AggregatedImpressionData_midNightTimeStamp_idx ON AggregatedImpressionData (midNightTimeStamp DESC)",
          0)
      driver.execute(null,
          "CREATE INDEX ImpressionLevelData_timeStamp_idx ON ImpressionLevelData (timeStamp DESC)",
          0)
      return QueryResult.Unit
    }

    // Upgrading past version 1 rebuilds AggregatedGameData with puzzleType in its primary key.
    private fun migrateInternal(
      driver: SqlDriver,
      oldVersion: Long,
      newVersion: Long,
    ): QueryResult.Value<Unit> {
      // Runs only when the range crosses version 1: for example, (driver, 1, 2) rebuilds the
      // table, while (driver, 2, 2) does nothing.
      if (oldVersion <= 1 && newVersion > 1) {
        driver.execute(null, """
            |CREATE TABLE AggregatedGameData_new (
            |    midNightTimeStamp INTEGER NOT NULL,
            |    puzzleType TEXT NOT NULL DEFAULT '',
            |    puzzleCount INTEGER NOT NULL,
            |    puzzleClearTime INTEGER NOT NULL,
            |    walletBalance INTEGER NOT NULL,
            |    PRIMARY KEY (midNightTimeStamp, puzzleType)
            |)
            """.trimMargin(), 0)
        // Every existing row is copied with puzzleType set to '', so old daily totals survive
        // under the empty puzzle type.
        driver.execute(null, """
            |INSERT INTO AggregatedGameData_new (midNightTimeStamp, puzzleType, puzzleCount, puzzleClearTime, walletBalance)
            |SELECT midNightTimeStamp, '', puzzleCount, puzzleClearTime, walletBalance FROM AggregatedGameData
            """.trimMargin(), 0)
        // Dropping the old table before the rename frees the name AggregatedGameData for the
        // rebuilt table.
        driver.execute(null, "DROP TABLE AggregatedGameData", 0)
        driver.execute(null,
            "ALTER TABLE AggregatedGameData_new RENAME TO AggregatedGameData", 0)
      }

      return QueryResult.Unit
    }

    public override fun migrate(
      driver: SqlDriver,
      oldVersion: Long,
      newVersion: Long,
      vararg callbacks: AfterVersion,
    ): QueryResult.Value<Unit> {
      // Example: with oldVersion 1, newVersion 2 and one callback at afterVersion 1,
      // migrateInternal(1, 2) runs, then the callback, and lastVersion becomes 2, so the final
      // step is skipped. With no callbacks, the check below runs migrateInternal(1, 2) once.
      var lastVersion = oldVersion
      // Migrate step by step, running each callback right after the version it is registered for.
      callbacks.filter { it.afterVersion in oldVersion until newVersion }
          .sortedBy { it.afterVersion }
          .forEach { callback ->
            migrateInternal(driver, lastVersion, callback.afterVersion + 1)
            callback.block(driver)
            lastVersion = callback.afterVersion + 1
          }
      // Covers the versions after the last callback, or the whole range when no callback fell
      // inside it.
      if (lastVersion < newVersion) {
        migrateInternal(driver, lastVersion, newVersion)
      }
      return QueryResult.Unit
    }
  }
}

public val KClass<MainAppDatabase>.schema: SqlSchema<QueryResult.Value<Unit>>
  get() = MainAppDatabaseImpl.Schema

/**
 * Each call builds a new MainAppDatabaseImpl with fresh query objects over the given driver.
 */
public fun KClass<MainAppDatabase>.newInstance(driver: SqlDriver): MainAppDatabase =
    MainAppDatabaseImpl(driver)

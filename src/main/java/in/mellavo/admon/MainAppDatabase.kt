/*
 * SQLDelight database interface that exposes four query groups: aggregated ad unit, game and
 * impression data, plus impression-level data. Transactions come from Transacter. The companion's
 * invoke lets callers write MainAppDatabase(driver), and Schema is the SqlSchema a driver uses to
 * create the tables.
 */
package `in`.mellavo.admon

import app.cash.sqldelight.Transacter
import app.cash.sqldelight.TransactionWithReturn
import app.cash.sqldelight.TransactionWithoutReturn
import app.cash.sqldelight.db.QueryResult
import app.cash.sqldelight.db.SqlDriver
import app.cash.sqldelight.db.SqlSchema

import cc.AggregatedAdUnitDataQueries
import cc.AggregatedGameDataQueries
import cc.AggregatedImpressionDataQueries
import cc.ImpressionLevelDataQueries

import `in`.mellavo.admon.admon.newInstance
import `in`.mellavo.admon.admon.schema

interface MainAppDatabase : Transacter {

    val aggregatedAdUnitDataQueries: AggregatedAdUnitDataQueries
    val aggregatedGameDataQueries: AggregatedGameDataQueries
    val aggregatedImpressionDataQueries: AggregatedImpressionDataQueries
    val impressionLevelDataQueries: ImpressionLevelDataQueries

    companion object {
        /**
         * Both members delegate to the schema and newInstance extensions imported from
         * in.mellavo.admon.admon.
         */
        val Schema: SqlSchema<QueryResult.Value<Unit>>
            get() = MainAppDatabase::class.schema
        operator fun invoke(driver: SqlDriver): MainAppDatabase = MainAppDatabase::class.newInstance(driver)
    }


    /**
     * Both transaction methods are redeclared from Transacter without bodies. In SQLDelight,
     * noEnclosing set to true makes a call fail when it is already inside a transaction.
     */
    override fun transaction(noEnclosing: Boolean, body: TransactionWithoutReturn.() -> Unit)
    override fun <R> transactionWithResult(noEnclosing: Boolean, bodyWithReturnValue: TransactionWithReturn<R>.() -> R): R



}

/*
 * Builds PuzzleClearData from a clear and upserts it; clearTime must be a numeric string, or
 * toLong throws NumberFormatException.
 */
package `in`.mellavo.admon.features.historicClient

class HistoricClientOnPuzzleClear (
val clearTime: String,
val puzzleType: String,
val client: HistoricClient


){
    suspend fun run(){
        val puzzleClearData = PuzzleClearData(puzzleType, clearTime.toLong(),false)
        client.historicClientModel!!.upsertPuzzleClearData(puzzleClearData)
    }
}

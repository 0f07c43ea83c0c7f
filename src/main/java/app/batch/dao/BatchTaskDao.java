/*
 * Declares the Room queries that store, restate, delete and read rows of the batch_task table of
 * batch transfer tasks. Methods taking a Continuation are Kotlin suspend functions, which Room
 * runs off the caller's thread. The two List-returning reads block the calling thread. The Flow
 * reads emit again whenever batch_task changes.
 */
package app.batch.dao;

import androidx.room.Dao;
import androidx.room.Delete;
import androidx.room.Insert;
import androidx.room.OnConflictStrategy;
import androidx.room.Query;
import androidx.room.Update;

import com.tencent.dcloud.common.protocol.iblock.fileopt.transfer.task.BatchTask;
import com.tencent.dcloud.common.protocol.iblock.fileopt.transfer.task.BatchTaskState;
import com.tencent.dcloud.common.protocol.iblock.fileopt.transfer.task.BatchTaskType;

import java.util.List;

import kotlin.Unit;
import kotlin.coroutines.Continuation;

import kotlinx.coroutines.flow.Flow;

@Dao
public interface BatchTaskDao {

    /**
     * With REPLACE, a task whose primary key already exists overwrites the stored row instead of
     * failing the whole insert.
     */
    @Insert(onConflict = OnConflictStrategy.REPLACE)
    Object insertBatchTasks(List<BatchTask> batchTasks,
                            Continuation<? super Unit> continuation);


    @Update()
    Object updateBatchTasks(List<BatchTask> batchTasks,
                            Continuation<? super Unit> continuation);

    @Delete
    Object deleteBatchTaskItems(List<BatchTask> batchTasks,
                                Continuation<? super Unit> continuation);


    /**
     * Room expands the array into the IN list. An empty array gives an empty list, which SQLite
     * treats as matching no rows.
     */
    @Query("DELETE FROM batch_task WHERE state in (:states)")
    Object deleteBatchTaskItems(BatchTaskState[] states,
                                Continuation<? super Unit> continuation);

    /**
     * Ids with no row are skipped without error, and every matched row gets the same state.
     */
    @Query("UPDATE batch_task SET state = :state WHERE id in (:ids)")
    Object updateBatchTaskItemState(List<Long> ids,
                                    BatchTaskState state,
                                    Continuation<? super Unit> continuation);

    @Query("DELETE FROM batch_task")
    Object clear(Continuation<? super Unit> continuation);

    @Query("SELECT * FROM batch_task WHERE task_type in (:types)")
    Object getTasksByTypes(BatchTaskType[] types,
                           Continuation<? super List<BatchTask>> continuation);

    /**
     * Runs on the calling thread, unlike the suspend methods above. Callers must already be off
     * the main thread unless the database allows main-thread queries.
     */
    @Query("SELECT * FROM batch_task WHERE state= :state AND task_type in (:types)")
    List<BatchTask> getTasksByStateAndTypes(BatchTaskState state,
                                            BatchTaskType... types);

    @Query("SELECT * FROM batch_task WHERE state= :state")
    List<BatchTask> getTasksByState(BatchTaskState state);

    /**
     * Descending id lists the highest id first, and each change to batch_task emits a fresh full
     * list.
     */
    @Query("SELECT * FROM batch_task WHERE task_type in (:types) ORDER BY id DESC")
    Flow<List<BatchTask>> observeTasksByTypes(BatchTaskType... types);

    @Query("SELECT * FROM batch_task ORDER BY id DESC")
    Flow<List<BatchTask>> observeAllTasks();
}

package sports.physical.fitness.utils;

/**
 * 完成时的回调接口
 */
public interface FinishCallback {
    /**
     * 完成时调用此方法
     */
    void onFinish();
}

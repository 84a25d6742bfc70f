package sports.physical.fitness.utils;

public enum RestType {
    // 同部位休息
    SAME_PART,
    // 交替部位休息
    ALTERNATIVE_PART,
    // 放松拉伸
    RELAX_STRETCH,
}

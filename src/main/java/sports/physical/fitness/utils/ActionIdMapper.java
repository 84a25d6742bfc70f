/*
 * Translates action ids between three forms: ids of 10000 and up, small legacy ids (11–19, 21–28,
 * 30–36), and standard ids (78–80, 109–125, 1092, 1093, 1112, 1113). Two private switch tables
 * return -1 when they have no entry, and the public converters turn that -1 back into the input,
 * so unknown ids pass through unchanged. The predicates classify an id as timed, strength, cardio
 * or special; only isTimedAction goes through a table, while the others compare raw values.
 */
package sports.physical.fitness.utils;

/**
 * ActionId 映射工具类
 * 用于在新旧 ActionId 之间进行映射和判断
 * 
 * 映射规则：
 * - 如果 ActionId >= 10000，则：标准ID = ActionId - 10000
 * - 如果 ActionId < 10000，则：自定义ID = ActionId + 10000
 * - 其余旧格式 ID 通过映射表转换为标准 ID
 */
public class ActionIdMapper {

    /**
     * 将自定义/旧格式ID转换为标准ID
     * 
     * @param actionId 原始ID
     * @return 标准ID
     */
    public static int toStandardId(int actionId) {
        // Example: 11 maps to 111, and 10078 maps to 78 by subtraction; 111 has no entry, gets -1,
        // and comes back as 111.
        int standardId = mapToStandardId(actionId);
        if (standardId != -1) {
            return standardId;
        }
        // 如果在映射表中找不到，返回原ID
        return actionId;
    }
    
    /**
     * 将标准ID转换为旧格式ID
     * 
     * @param actionId 原始ID
     * @return 旧格式ID
     */
    public static int toLegacyId(int actionId) {
        // The table is many-to-one: 1092 and 1093 both become 21, and 1112 and 1113 both become
        // 11, so toStandardId(toLegacyId(1092)) gives 109, not 1092.
        int legacyId = mapToLegacyId(actionId);
        if (legacyId != -1) {
            return legacyId;
        }
        return actionId;
    }
    
    /**
     * 判断是否为时间型动作
     * 
     * @param actionId 原始ID
     * @return true=时间型, false=次数型
     */
    public static boolean isTimedAction(int actionId) {
        // Any id of 10000 or more counts as timed without a table lookup.
        if (actionId >= 10000) {
            return true;
        }
        
        // 获取标准ID进行判断
        int standardId = mapToStandardId(actionId);
        // Ids the table does not map are treated as timed, including standard ids such as 111 or
        // 78 themselves.
        if (standardId == -1) {
            return true;
        }

        // Among mapped ids only legacy 30, 31 and 32 reach 78–80; legacy 11–19, 21–28 and 33–36
        // give false, e.g. 33 maps to 1112.
        return standardId == 78 || standardId == 79 || standardId == 80;
    }
    
    /**
     * 是否处于特殊列表
     *
     * @param actionId 原始ID
     * @return true=特殊列表, false=不在特殊列表
     */
    public static boolean isInSpecialList(int actionId) {
        // Compares the raw id with no mapping, so the legacy, standard and 10000-plus forms of one
        // action are matched separately.
        int[] specialIds = ActionLists.SPECIAL_ACTION_IDS;
        for (int id : specialIds) {
            if (id == actionId) {
                return true;
            }
        }
        return false;
    }
    
    /**
     * 内部核心映射逻辑：Input -> Standard ID
     */
    private static int mapToStandardId(int actionId) {
        // Any id of 10000 or more becomes id - 10000, e.g. 10111 gives 111.
        if (actionId >= 10000) {
            return actionId - 10000;
        }
        
        // -1 is the no-entry sentinel; standard ids such as 111 or 78 are not keys and fall to
        // default.
        switch(actionId){
            case 11:
                return 111;
            case 12:
                return 112;
            case 13:
                return 113;
            case 14:
                return 114;
            case 15:
                return 115;
            case 16:
                return 116;
            case 17:
                return 117;
            case 18:
                return 118;
            case 19:
                return 119;
            case 21:
                return 109;
            case 22:
                return 120;
            case 23:
                return 121;
            case 24:
                return 122;
            case 25:
                return 110;
            case 26:
                return 123;
            case 27:
                return 124;
            case 28:
                return 125;
            case 30:
                return 78;
            case 31:
                return 79;
            case 32:
                return 80;
            case 33:
                return 1112;
            case 34:
                return 1113;
            case 35:
                return 1092;
            case 36:
                return 1093;
            case 10078:
                return 78;
            case 10079:
                return 79;
            case 10080:
                return 80;
            default:
                return -1;
        }
    }

    /**
     * 将ID转换为自定义ID（>= 10000）
     */
    public static int toCustomId(int actionId) {
        // Example: 78 gives 10078, and 10078 stays 10078, so repeated calls do not change the
        // result.
        if (actionId >= 10000) {
            return actionId;
        }
        return actionId + 10000;
    }
    
    /**
     * 内部核心映射逻辑：Standard ID -> Legacy ID
     */
    private static int mapToLegacyId(int actionId) {
        // Ids of 10000 and up are returned as they are rather than reduced by 10000.
        if (actionId >= 10000) {
            return actionId;
        }
        
        // -1 marks a standard id with no legacy form, including 78–80, which toLegacyId then
        // returns unchanged.
        switch(actionId){
            case 1092:
            case 1093:
                return 21;
            case 1112:
            case 1113:
                return 11;
            case 109:
                return 21;
            case 110:
                return 25;
            case 111:
                return 11;
            case 112:
                return 12;
            case 113:
                return 13;
            case 114:
                return 14;
            case 115:
                return 15;
            case 116:
                return 16;
            case 117:
                return 17;
            case 118:
                return 18;
            case 119:
                return 19;
            case 120:
                return 22;
            case 121:
                return 23;
            case 122:
                return 24;
            case 123:
                return 26;
            case 124:
                return 27;
            case 125:
                return 28;
            default:
                return -1;
        }
    }

    /**
     * True for the standard ids 109–125 and their legacy counterparts 11–19 and 21–28; 1092, 1093,
     * 1112, 1113, 33–36 and any 10000-plus id give false.
     */
    public static boolean isStrengthAction(int actionId) {
        return actionId == 109 ||
                actionId == 110 ||
                actionId == 111 ||
                actionId == 112 ||
                actionId == 113 ||
                actionId == 114 ||
                actionId == 115 ||
                actionId == 116 ||
                actionId == 117 ||
                actionId == 118 ||
                actionId == 119 ||
                actionId == 120 ||
                actionId == 121 ||
                actionId == 122 ||
                actionId == 123 ||
                actionId == 124 ||
                actionId == 125 ||
                actionId == 21 ||
                actionId == 25 ||
                actionId == 11 ||
                actionId == 12 ||
                actionId == 13 ||
                actionId == 14 ||
                actionId == 15 ||
                actionId == 16 ||
                actionId == 17 ||
                actionId == 18 ||
                actionId == 19 ||
                actionId == 22 ||
                actionId == 23 ||
                actionId == 24 ||
                actionId == 26 ||
                actionId == 27 ||
                actionId == 28;
    }

    /**
     * Accepts all three forms of the cardio actions: 10078–10080, legacy 30–32 and standard 78–80.
     */
    public static boolean isCardioAction(int actionId) {
        return actionId == 10078
                || actionId == 10079
                || actionId == 10080
                || actionId == 30
                || actionId == 31
                || actionId == 32
                || actionId == 78
                || actionId == 79
                || actionId == 80;
    }
}

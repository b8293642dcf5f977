/*
 * Keeps a multistep progress marker as a JKF_JJACK_Step value in the "jkf" faction's memory under
 * JKF_JJACK_Step_key; getStage reads it and setStage overwrites it.
 */
package data.scripts.campaign.bar;

import com.fs.starfarer.api.Global;

public class JKF_JJACK_Search {
    public static final String JKF_JJACK_Step_key="$JKF_JJACK_step_search";
    public enum JKF_JJACK_Step {
        JKF_JJACK_Step1,
        JKF_JJACK_Step2,
        JKF_JJACK_Step3,
        JKF_JJACK_Step4,
        JKF_JJACK_Step5,
        JKF_JJACK_Step6,
        JKF_JJACK_Step7,
        JKF_JJACK_Step8,
        JKF_JJACK_Step9,
        JKF_JJACK_Step10,
        JKF_JJACK_Step11,
        JKF_JJACK_Step12,
    }
    /**
     * 获取进度
     * @return JKF_JJACK_Step这个枚举内元素
     */
    public static JKF_JJACK_Step getStage() {
        Object obj = Global.getSector().getFaction("jkf").getMemoryWithoutUpdate().get(JKF_JJACK_Step_key);
        // With no stored value yet, progress counts as JKF_JJACK_Step1.
        if (obj == null) {
            return JKF_JJACK_Step.JKF_JJACK_Step1;
        }
        return (JKF_JJACK_Step) obj;
    }

    /**
     * 设置进度
     */
    public static void setStage(JKF_JJACK_Step stage) {
        // Replaces any earlier step.
        Global.getSector().getFaction("jkf").getMemoryWithoutUpdate().set(JKF_JJACK_Step_key,stage);
    }

}

/*
 * Typed model for a response whose data holds a system_ object of named parameters, each delivered
 * as a list of strings. The helper accessors turn those lists into usable values: most return the
 * first element, one joins every element, the boolean ones compare the first element with "true"
 * ignoring case, and one parses an int. Each helper returns a fixed fallback when its list is null
 * or empty, so callers never see null from them.
 */
package com.jx885.reward.http.response2;

import android.text.TextUtils;

import com.jx885.library.http.response.BaseJavaResponse;

import java.util.List;

public class GetStaticParamsResponse extends BaseJavaResponse {
    private BeanResult data;

    public BeanResult getData() {
        return data;
    }

    public void setData(BeanResult data) {
        this.data = data;
    }

    /**
     * A non-static inner class, unlike the Serializable results in sibling responses, so building
     * it needs an enclosing response instance.
     */
    public class BeanResult {
        private BeanStaticParams system_;

        public BeanStaticParams getSystem_() {
            return system_;
        }

        public void setSystem_(BeanStaticParams system_) {
            this.system_ = system_;
        }

        /**
         * Field names keep the parameter keys' exact spelling and capitalisation. If binding is by
         * field name, renaming a field silently stops it receiving its value.
         */
        public class BeanStaticParams {
            /**
             * Every parameter arrives as a list, even when only its first entry is ever read.
             */
            private List<String> WalletTips;
            private List<String> KFWeixin;
            private List<String> ShowQcbj;
            private List<String> ShowMember;
            private List<String> WithdrawLimitMoney;
            private List<String> WithdrawAlipay;
            private List<String> MemberPrivilege;
            private List<String> Exam3DCity;
            private List<String> KFPhone;
            private List<String> Exam3DShowShare;
            private List<String> messageShowType;
            private List<String> HomeFloatIcon;
            private List<String> HomeFloatEvent;

            public List<String> getWalletTips() {
                return WalletTips;
            }

            /**
             * Joins every entry with "|" and removes the trailing separator. For example ["a",
             * "b"] builds "a|b|" and returns "a|b", while [""] returns "".
             */
            public String getWalletTipsValues() {
                if (WalletTips != null && WalletTips.size() > 0) {
                    StringBuilder stringBuilder = new StringBuilder();
                    for (String value : WalletTips) {
                        stringBuilder.append(value).append("|");
                    }
                    // The size check guarantees at least one "|" was appended, so the length minus
                    // one is never negative.
                    return stringBuilder.substring(0, stringBuilder.length() - 1);
                }
                return "";
            }

            public void setWalletTips(List<String> walletTips) {
                WalletTips = walletTips;
            }

            public List<String> getKFWeixin() {
                return KFWeixin;
            }

            /**
             * Only the first entry counts; later ones are ignored, and "" stands for an absent
             * value.
             */
            public String getKFWeixinValues() {
                if (KFWeixin != null && KFWeixin.size() > 0) {
                    return KFWeixin.get(0);
                }
                return "";
            }

            public void setKFWeixin(List<String> KFWeixin) {
                this.KFWeixin = KFWeixin;
            }

            public List<String> getShowQcbj() {
                return ShowQcbj;
            }

            /**
             * Lowercasing makes "TRUE" or "True" count as true; any other text, such as "1" or
             * "yes", gives false, and a missing value gives false.
             */
            public boolean isShowQcbj() {
                if (ShowQcbj != null && ShowQcbj.size() > 0) {
                    return TextUtils.equals(ShowQcbj.get(0).toLowerCase(), "true");
                }
                return false;
            }

            public void setShowQcbj(List<String> showQcbj) {
                ShowQcbj = showQcbj;
            }

            public List<String> getShowMember() {
                return ShowMember;
            }

            /**
             * Same rule as isShowQcbj: true only when the first entry reads "true" in any letter
             * case.
             */
            public boolean isShowMember() {
                if (ShowMember != null && ShowMember.size() > 0) {
                    return TextUtils.equals(ShowMember.get(0).toLowerCase(), "true");
                }
                return false;
            }

            public void setShowMember(List<String> showMember) {
                ShowMember = showMember;
            }

            public List<String> getExam3DShowShare() {
                return Exam3DShowShare;
            }

            public void setExam3DShowShare(List<String> exam3DShowShare) {
                Exam3DShowShare = exam3DShowShare;
            }

            /**
             * Case-insensitive "true" check on the first entry; the name order differs from its
             * getter, isShowExam3DShare versus getExam3DShowShare.
             */
            public boolean isShowExam3DShare() {
                if (Exam3DShowShare != null && Exam3DShowShare.size() > 0) {
                    return TextUtils.equals(Exam3DShowShare.get(0).toLowerCase(), "true");
                }
                return false;
            }

            public List<String> getKFPhone() {
                return KFPhone;
            }

            /**
             * Returns the first entry, or "" when the list is null or empty.
             */
            public String getKFPhoneValues() {
                if (KFPhone != null && KFPhone.size() > 0) {
                    return KFPhone.get(0);
                }
                return "";
            }

            public void setKFPhone(List<String> KFPhone) {
                this.KFPhone = KFPhone;
            }

            /**
             * No helper exists for this list, and the same goes for MemberPrivilege, so callers
             * receive the raw list, which may be null.
             */
            public List<String> getExam3DCity() {
                return Exam3DCity;
            }

            public void setExam3DCity(List<String> exam3DCity) {
                Exam3DCity = exam3DCity;
            }

            public List<String> getMemberPrivilege() {
                return MemberPrivilege;
            }

            public void setMemberPrivilege(List<String> memberPrivilege) {
                MemberPrivilege = memberPrivilege;
            }

            /**
             * First entry as-is, or "" when nothing arrived; the value is not interpreted here.
             */
            public String getMessageShowTypeValues() {
                if (messageShowType != null && messageShowType.size() > 0) {
                    return messageShowType.get(0);
                }
                return "";
            }

            public List<String> getMessageShowType() {
                return messageShowType;
            }

            public void setMessageShowType(List<String> messageShowType) {
                this.messageShowType = messageShowType;
            }

            public List<String> getHomeFloatIcon() {
                return HomeFloatIcon;
            }

            /**
             * Returns the first entry, or "" when absent.
             */
            public String getHomeFloatIconValues() {
                if (HomeFloatIcon != null && HomeFloatIcon.size() > 0) {
                    return HomeFloatIcon.get(0);
                }
                return "";
            }

            public void setHomeFloatIcon(List<String> homeFloatIcon) {
                HomeFloatIcon = homeFloatIcon;
            }

            public List<String> getHomeFloatEvent() {
                return HomeFloatEvent;
            }

            /**
             * Returns the first entry, or "" when absent.
             */
            public String getHomeFloatEventValues() {
                if (HomeFloatEvent != null && HomeFloatEvent.size() > 0) {
                    return HomeFloatEvent.get(0);
                }
                return "";
            }

            public void setHomeFloatEvent(List<String> homeFloatEvent) {
                HomeFloatEvent = homeFloatEvent;
            }

            public List<String> getWithdrawLimitMoney() {
                return WithdrawLimitMoney;
            }

            public void setWithdrawLimitMoney(List<String> withdrawLimitMoney) {
                WithdrawLimitMoney = withdrawLimitMoney;
            }

            /**
             * Unlike the other string helpers, a missing value falls back to "1,100" rather than
             * "", so callers always get a non-empty string.
             */
            public String getWithdrawLimitMoneyValues() {
                if (WithdrawLimitMoney != null && WithdrawLimitMoney.size() > 0) {
                    return WithdrawLimitMoney.get(0);
                }
                return "1,100";
            }

            public List<String> getWithdrawAlipay() {
                return WithdrawAlipay;
            }

            /**
             * Parses the first entry as an int and falls back to parsing "0" when the list is
             * empty. For example ["5"] gives 5, while ["abc"] or [" 5"] gives 0 because the parse
             * failure is swallowed.
             */
            public int getWithdrawAlipayValues() {
                String s = null;
                if (WithdrawAlipay != null && WithdrawAlipay.size() > 0) {
                    s = WithdrawAlipay.get(0);
                } else {
                    s = "0";
                }
                // Starts at 0 so that any failed parse, including a null first entry, returns 0.
                int r = 0;
                try {
                    r = Integer.parseInt(s);
                } catch (Exception ignored) {
                }
                return r;
            }

            public void setWithdrawAlipay(List<String> withdrawAlipay) {
                WithdrawAlipay = withdrawAlipay;
            }
        }
    }


}

/*
 * Wraps one of five integer purpose codes in an immutable value object. Callers can get instances
 * only through the static factory methods, because the constructor is private. Equality and
 * hashCode depend on the code alone, so two instances from the same factory are equal and work as
 * the same map key.
 */
package com.velrivik.tsmart.cloud.entity;

/**
 * 验证码类型：发送和校验验证码时说明验证码的用途
 */
public class VerificationCodeType {
    public static final int TYPE_REGISTER = 1;
    public static final int TYPE_FORGET_PASSWORD = 2;
    public static final int TYPE_QUICK_LOGIN = 3;
    public static final int TYPE_MODIFY_PASSWORD = 4;
    public static final int TYPE_MODIFY_PHONE_OR_EMAIL = 5;

    /**
     * Final and set only by the private constructor, so an instance never changes its purpose
     * after creation.
     */
    private final int type;

    private VerificationCodeType(int type) {
        this.type = type;
    }

    public int getType() {
        return type;
    }

    /**
     * 注册
     */
    public static VerificationCodeType createRegisterType() {
        return new VerificationCodeType(TYPE_REGISTER);
    }

    /**
     * 忘记密码
     */
    public static VerificationCodeType createForgetPasswordType() {
        return new VerificationCodeType(TYPE_FORGET_PASSWORD);
    }

    /**
     * 验证码快捷登录
     */
    public static VerificationCodeType createQuickLoginType() {
        return new VerificationCodeType(TYPE_QUICK_LOGIN);
    }

    /**
     * 修改密码
     */
    public static VerificationCodeType createModifyPasswordType() {
        return new VerificationCodeType(TYPE_MODIFY_PASSWORD);
    }

    /**
     * 绑定或修改手机号/邮箱
     */
    public static VerificationCodeType createModifyPhoneOrEmailType() {
        return new VerificationCodeType(TYPE_MODIFY_PHONE_OR_EMAIL);
    }

    @Override
    public boolean equals(Object o) {
        // The instanceof test makes a null argument return false. Because hashCode returns the
        // code itself, equal objects always have equal hashes.
        return o instanceof VerificationCodeType && ((VerificationCodeType) o).type == type;
    }

    @Override
    public int hashCode() {
        return type;
    }
}

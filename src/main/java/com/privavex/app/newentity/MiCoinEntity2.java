/*
 * Adds a selection flag to MiCoinEntity so a list item can be marked as chosen, and can be built
 * by copying an existing base entity.
 */
package com.privavex.app.newentity;

public class MiCoinEntity2 extends MiCoinEntity {
    private boolean isSelect = false;

    public MiCoinEntity2() {
        super();
    }

    /**
     * Copies all six inherited fields from the given entity through its getters and leaves
     * isSelect false; a null argument throws NullPointerException on the first getter call.
     */
    public MiCoinEntity2(MiCoinEntity privavexCoinEntity) {
        super();
        setGiftId(privavexCoinEntity.getGiftId());
        setGiftPrice(privavexCoinEntity.getGiftPrice());
        setImgPath(privavexCoinEntity.getImgPath());
        setLoveCount(privavexCoinEntity.getLoveCount());
        setMicoin(privavexCoinEntity.getMicoin());
        setName(privavexCoinEntity.getName());
    }

    public boolean isSelect() {
        return isSelect;
    }

    public void setSelect(boolean isSelect) {
        this.isSelect = isSelect;
    }

    @Override
    public String toString() {
        return "MiCoinEntity2 [isSelect=" + isSelect + ", getGiftId()="
                + getGiftId() + ", getName()=" + getName()
                + ", getImgPath()=" + getImgPath() + ", getGiftPrice()="
                + getGiftPrice() + ", getMicoin()=" + getMicoin()
                + ", getLoveCount()=" + getLoveCount() + "]";
    }

}

package com.privavex.app.newentity;

/**
 * A gift: the server sends gifts in the shape of the coin packages (giftId, name, imgPath,
 * giftPrice, micoin, loveCount); the reply to sending one carries the new coin balance in micoin.
 */
public class GiftEntity extends MiCoinEntity {
}

public final class SpriteInteractions extends SpriteList {
	/**
	 * Throwaway instances supply the Class objects. Matching is by exact class, so subclasses
	 * never count as these types.
	 */
	private Class playerClass  = (new PlayerSprite()).getClass();
	private Class beerBarClass  = (new BeerBar()).getClass();
	private Class kidClass  = (new KidEnemy()).getClass();
	private Class weaponBarClass  = (new WeaponBar()).getClass();
	private Class bossClass  = (new BossEnemy()).getClass();

	public final void updateAll() {
		int i_spriteIndex = 0;
		while(i_spriteIndex < size()){
			try{
		    Sprite movingSprite = (Sprite)elementAt(i_spriteIndex);
		    int oldPositionX = movingSprite.x;
		    int oldPositionY =  movingSprite.y;

		    Class crrSpriteType = movingSprite.getClass();
			boolean needsSorting = false;
			movingSprite.update();
			
			// Only BeerBar and WeaponBar sprites look for collisions, and per update only the
			// first overlapping sprite in list order is handled.
			if (((crrSpriteType == beerBarClass) || (crrSpriteType == weaponBarClass))) {
			    int collidedSpriteIndex = findCollider(movingSprite);
		        
		        if (collidedSpriteIndex >= 0) {
		        	needsSorting = resolveCollision(i_spriteIndex, collidedSpriteIndex);
		        	if (needsSorting) {
		        		movingSprite.setPosition(oldPositionX, oldPositionY);
		        	}
		    }
		} 
			
		// bottom is refreshed for every sprite so sortByBottom can order by it.
		movingSprite.bottom = movingSprite.y + movingSprite.height;

		i_spriteIndex++;
			}catch(Exception e){
				// A failing element is skipped rather than ending the pass.
				i_spriteIndex++;
			}
			
	}
	}
	

	// insertion sort by bottom edge, so lower sprites are drawn last
	public final void sortByBottom() {
		Sprite temp;

		int i, j;

		int elems = size();

		i = 1;

		while (i < elems)
		{
		  // Strict > keeps sprites with equal bottoms in their current order.
		  if (((Sprite)elementAt(i - 1)).bottom > (((Sprite)elementAt(i)).bottom))
		  {
		    temp = (Sprite)elementAt(i);
		    j = i - 1;

		    while ((j >= 0) && (((Sprite)elementAt(j)).bottom > (temp.bottom)))
		    {
		    	setElementAt(elementAt(j), j + 1);
		      j--;
		    }
		    setElementAt(temp,j + 1);
		 }
		  i++;
		}
	}
	


	/**
	 * Returns the index of the first sprite overlapping s_sprite, or -1. The type pairs below are
	 * skipped; an exception on one element skips only that element.
	 */
	public final int findCollider(Sprite s_sprite) {
        Class crrType = s_sprite.getClass();
        Class thatType;
        
        for(int i_spriteIndex = 0; i_spriteIndex < size(); i_spriteIndex++){
		  try{        
        Sprite collidedSprite = (Sprite)elementAt(i_spriteIndex);
        
        thatType = collidedSprite.getClass();
        
		if (collidedSprite == s_sprite)
			continue;
		
		if (crrType == playerClass) {
			if ((thatType == beerBarClass) ||
				(thatType == kidClass)|| (thatType == weaponBarClass))
		    continue;
		}
		else if (crrType == kidClass) {
			if ((thatType == weaponBarClass) || (thatType == playerClass)|| (thatType == beerBarClass))
		    continue;
		}
		else if (crrType == weaponBarClass) {
			if (thatType == beerBarClass)
		    continue;
		}
		else if (crrType == beerBarClass) {
			if (thatType == weaponBarClass)
		    continue;			
		}else if (crrType == bossClass) {
			// BossEnemy ignores all four other types, so it only meets sprites of other classes.
			if ((thatType == beerBarClass) || (thatType == weaponBarClass)|| (thatType == kidClass)|| (thatType == playerClass))
		    continue;			
		}
        if (s_sprite.collidesWith(collidedSprite))
            return i_spriteIndex;
		  }catch(Exception e){};
        }
        
        return -1;
    }
    
	// applies the effects of a collision; the moving sprite is never put back
	public final boolean resolveCollision(int spriteIndex, int collidedSpriteIndex) {
		Sprite sprite = (Sprite)elementAt(spriteIndex);
		Sprite collidedSprite = (Sprite)elementAt(collidedSpriteIndex);
		
		Class crrSpriteType = sprite.getClass();
		Class collidedSpriteType = collidedSprite.getClass();
		
		
		if(crrSpriteType == beerBarClass){
			// A beer bar meets the player: the bar is consumed and parked at 0,0 with no hit point,
			// the score rises by one and the player shows frame 5. Sound 4 plays only outside
			// bonus time.
			if(collidedSpriteType == playerClass && !sprite.consumed && sprite.frameIndex != 2){
				sprite.consumed = true;
				sprite.setHitPoint(0,0);	
				sprite.setPosition(0,0);
				BusyBarCanvas.currentScore+=1;
				collidedSprite.frameIndex=5;
				BusyBarCanvas.bonusTimer=6;
				if(!BusyBarCanvas.bonusTime)
					BusyBarCanvas.soundPlayer.playSound(4,50,1,1);
			}else if(collidedSpriteType == kidClass && !BusyBarCanvas.bonusTime && sprite.x<88 && KidEnemy.waitingForLane && !sprite.consumed && sprite.frameIndex != 2){
				// A beer bar reaches a waiting KidEnemy with x under 88 outside bonus time: the bar
				// is consumed and one life is lost.
				sprite.consumed = true;
				sprite.setHitPoint(0,0);	
				sprite.setPosition(0,0);
				BusyBarCanvas.soundPlayer.playSound(2,50,1,1);
				collidedSprite.frameIndex=2;
				BusyBarCanvas.bonusTimer=6;
				BusyBarCanvas.lives--;						
			}
		}
		if(crrSpriteType == weaponBarClass){
			// The weapon bar is consumed when it hits a waiting KidEnemy outside bonus time.
			if( !sprite.consumed && collidedSpriteType == kidClass && !BusyBarCanvas.bonusTime && KidEnemy.waitingForLane) {
				sprite.consumed = true;
				collidedSprite.frameIndex=3;
				BusyBarCanvas.bonusTimer=10;
				BusyBarCanvas.soundPlayer.playSound(2,50,1,1);
			}
			// In bonus time a weapon bar hitting the player clears the player's hit point; the bar
			// itself stays unconsumed.
			if( !sprite.consumed && collidedSpriteType == playerClass && BusyBarCanvas.bonusTime && sprite.frameIndex != 4){
				collidedSprite.frameIndex=7;
				collidedSprite.setHitPoint(0,0);
				BusyBarCanvas.lostBonusPending=true;
				BusyBarCanvas.bonusTimer=6;
			}
		}
		
		// Returns false on every path, so callers keep the sprites where they are.
		return false;
	}
}

public final  class ContrailEffect {
    /**
     * Static, so every instance shares one restart counter.
     */
    private static int frameCount = 0;
    private Model3D trail; 
    public float trailScale = 0.01f;

    public ContrailEffect() {
        trail = new ExhaustTrail(10);
        trail.setPosition(MissileGame.rocket.getPosition(0), 6.12f, MissileGame.rocket.getPosition(2));
    }
    
    public final  void update() {
			trail.rotate(10, 0.0f, 0.1f, 0.0f);
			
			// Pulls the trail toward the rocket's X while it rises 0.01 and moves 0.02 on Z per
			// update. The pull is stronger when rollSteps goes past ±12.
			trail.translate( MissileGame.rocket.getPosition(0) - trail.getPosition(0) - 0.01f, 0.01f , 0.02f);
			if(MissileGame.rollSteps > 12) trail.translate(MissileGame.rocket.getPosition(0) - trail.getPosition(0) - 0.05f , 0, 0);
			else if (MissileGame.rollSteps < -12) trail.translate(MissileGame.rocket.getPosition(0) - trail.getPosition(0) + 0.05f , 0, 0);
			trail.applyScale(trailScale, trailScale, trailScale);
	        frameCount++;
	        // restart the trail behind the rocket every 29 frames
	    	if(frameCount >= 29){
	    		frameCount = 0;
	    		trailScale = 0.02f;
				trail.setPosition(MissileGame.rocket.getPosition(0), 6.12f, MissileGame.rocket.getPosition(2));
				trail.setScale(trailScale, trailScale, trailScale);
	    	}
		trail.render();
    } 
}

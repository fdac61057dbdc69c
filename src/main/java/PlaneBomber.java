final public  class PlaneBomber extends GameObject {
	/**
	 * Indexed by kind (0 to 13) in step with offsets; kinds 11, 12 and 13 reuse the Tanker1,
	 * Truck2 and Ship2 models.
	 */
	private final String[] modelNames = {"Tanker1", "Tanker2", "TreeHouse", "LightHouse","Truck1", "Truck2","Ship1", "Ship2", "CircularRotor", "RocketLauncher", "PFTower", "Tanker1" , "Truck2" , "Ship2"};
    // Start positions of each track on the X and Z axes
    public static float trackX[], trackZ[];
    
    // Height offset for each target kind
    private static final byte offsets[] = {4,4,5,5,4,4,5,6,6,6,6,100,100,100};
    /**
     * Z distance moved per update while the target advances or bobs.
     */
    public static float bobSpeed = 0.015f;
    // Current move values for each missile axis, one slot per missile
    private float missileVelX[], missileVelY[], missileVelZ[];
    /**
     * Refreshed from the model at the start of every update, so launches use the position
     * from before this update's move.
     */
    private float planeX = 0f	, planeY = 0f, planeZ = -5f ;
    private static final Model3D baseBlastModel;
    private static final Model3D blastParticlesModel;
    private byte trackIndex;
    private byte lastTrack;
    private byte kind ;
    private byte launchIndex;
    public boolean turningBack = false ;

	static {
		baseBlastModel = new Model3D("/Powers/7s_BaseBlast.m3g", 2);
		blastParticlesModel = new Model3D("/Terrestrial/7s_BlastParticles.m3g", 2);
		baseBlastModel.init();
		blastParticlesModel.init();
		baseBlastModel.scale(0.045f, 0.045f, 0.045f);
		blastParticlesModel.setScale(0.2f, 0.2f, 0.2f);		
	}
	
	/**
	 * missileCount must be at least 1, since the last slot is always used. Counts 1 to 3 get
	 * missile models; any other count gets exhaust trails instead.
	 */
	public PlaneBomber (final int missileCount, int tailLength){
		this.model = new Model3D();
		this.missileCount = (byte)missileCount;
		this.missiles = new Model3D[this.missileCount];
		missileVelX = new float[this.missileCount];
		missileVelY = new float[this.missileCount];
		missileVelZ = new float[this.missileCount];
		
		for(int x = 0 ; x < this.missileCount ; x++){
			if(this.missileCount > 0 && this.missileCount < 4 ){
				missiles[x] = new Model3D("/Planes/7s_Missile.m3g", 1);
				missiles[x].init();
				missiles[x].scale(0.052f, 0.053f, 0.053f);
				
			}else{
				missiles[x] = new ExhaustTrail(tailLength);
			}
		}
		// update only launches while this last missile's Z is above 0.5, so this move opens
		// that gate before the first volley.
		missiles[this.missileCount -1 ].setPosition(0.0f, 0.0f , 2);
	}
	
	// Load the target model for the given kind
	public final  void configure(final byte kindIndex, int delay){
		kind = kindIndex;
		// Stored as a byte, so offsets[kind] minus terrainHeight must stay within -128..127.
		yOffset = (byte)(offsets[kind] - terrainHeight );
		spawnDelay = delay;
		// kindIndex must be 0 to 13; it indexes modelNames, offsets and the scale switch below.
		model.load("/Terrestrial/7s_" + modelNames[kindIndex] + ".m3g", 1);
		model.resetTransform();
		switch(kindIndex){
			case 0:
				model.scale(0.2f, 0.2f, 0.2f);
			break;
			
			case 1:
				model.scale(0.2f, 0.2f, 0.2f);
			break;
			
			case 2:
				model.scale(0.05f, 0.07f, 0.06f);
			break;
			
			case 3:
				model.scale(0.1f, 0.07f, 0.1f);
			break;
			
			case 4:
				model.scale(0.2f, 0.2f, 0.2f);
			break;
			
			case 5:
				model.scale(0.15f, 0.15f, 0.15f);
			break;
		
			case 6:
				model.scale(0.06f, 0.07f, 0.06f);
				model.rotate(17, 0, 1.0f, 0);
			break;
			
			case 7:
				model.scale(0.05f, 0.04f, 0.05f);
				model.rotate(17, 0, 1.0f, 0);
			break;
			
			case 8:
				model.scale(0.06f, 0.08f, 0.06f);
			break;
			
			case 9:
				model.scale(0.12f, 0.12f, 0.12f);
			break;
			
			case 10:
				model.scale(0.1f, 0.07f, 0.1f);
			break;
			
			case 11:
				model.scale(0.3f, 0.3f, 0.3f);
			break;
			
			case 12:
				model.scale(0.2f, 0.2f, 0.2f);
			break;
			
			case 13 : 
				model.scale(0.06f, 0.06f, 0.06f);
			break;
		}
	}
	
	public  final  void setRange(final byte i, final byte j){
		trackIndex = i;
		lastTrack = j;
		this.model.animTime = 1;
		
		model.setPosition(trackX[i], 5.22f, trackZ[i]);
		if(kind == 2)
			model.setPosition(trackX[i], 5.35f, trackZ[i] - 10);
		if(kind == 3 )
			model.setPosition(trackX[i], 5.45f, trackZ[i]);
		// Leaves trackIndex at i + 1. advance then uses tracks up to lastTrack inclusive, so
		// trackX and trackZ need at least lastTrack + 1 entries. For example, setRange(0, 2) lets
		// advance use tracks 1 and 2, and the next call sets state 3.
		this.trackIndex++;
		trailPending = false;
		state = 0;
		model.animTime = 0;
		model.resetTransform();
	}
	
	// Reset and advance to next flight path
	public final void advance(){
		// state 3 marks the target as having run out of tracks; update stops calling advance
		// after that.
		if(trackIndex <= lastTrack){
			state = 0;
			yOffset = (byte)(offsets[kind] - terrainHeight );
			model.animTime = 0;
			model.resetTransform();
		    baseBlastModel.animTime = 0;
		    missiles[missileCount -1 ].setPosition(0.0f, 0.0f, 2);
			model.setPosition(trackX[trackIndex], 5.22f, trackZ[trackIndex] - 10);	
			if(kind == 2)
				 model.setPosition(trackX[trackIndex], 5.35f, trackZ[trackIndex] - 10);
			if(kind == 3)
				model.setPosition(trackX[trackIndex], 5.45f, trackZ[trackIndex] );
			trackIndex++;
		}
		else //complete 
			state = 3;
		// Runs on every call, even when no track is left.
		countAppearance();
	}

    // Launches a missile from the current plane position towards the rocket
	private final  void launchMissile() {
		
		if (launchIndex < missileCount){
			// wait until the previous missile has risen far enough
			if (launchIndex == 0 || missiles[launchIndex - 1].getPosition(1) - planeY >= 0.02f) {
				if(kind == 7)
				{
					missiles[launchIndex].resetTransform();
					missiles[launchIndex].setScale(0.052f, 0.053f,0.053f);
				}
				missiles[launchIndex].setPosition(planeX, planeY, planeZ );
				// Each step covers 8% of the launch-time gap to the rocket. Example: rocket X 1
				// and plane X -1 give 0.16 per move. Y aims at height 6, and Z stops 0.05 short.
				missileVelX[launchIndex] = (MissileGame.rocket.getPosition(0) - planeX) * 0.08f;
				missileVelY[launchIndex] = (6 - planeY) * 0.08f;
				missileVelZ[launchIndex] = (MissileGame.rocket.getPosition(2) - planeZ - 0.05f) * 0.08f;
				missiles[launchIndex].rotate(400f*missileVelX[launchIndex] , 0.0f, 1.0f, 0);
				launchIndex++;
			}
		}
		else
			launchIndex = 0;		
	}

	// Move and draw all active missiles
	private final void updateMissiles(){
		// Walks from the newest launched missile down to index 0. Once launchIndex resets to 0,
		// none are moved or drawn.
		for (byte index = this.launchIndex; --index >= 0;) {
			missiles[index].translate(missileVelX[index], missileVelY[index], missileVelZ[index]);
			checkMissileHit(index);
			missiles[index].render();
		}
	}

	// Update plane position and state
	// Checks condition to launch missiles or continue movement
	public final void update(){
		planeX = this.model.getPosition(0);
		planeY = this.model.getPosition(1);
		planeZ = this.model.getPosition(2);
		// state 0 waits for the plane to pass Z -10. state 1 fires volleys while the plane is
		// below Z -1.3.
		if (state == 1){
			if (missiles[missileCount - 1].getPosition(2) > 0.5f && planeZ < -1.3f )
				launchMissile();
		}
		else if (state == 0 ){
			if( planeZ > -10f )
				state = 1;	
		}
		
		// Kinds 11 and 12 move forward to Z -5, then sweep between -4.5 and -2.
		if(kind == 11 || kind == 12 ){
			if(!(model.getPosition(2) >=-5.0f))
				this.model.translate(0, 0, bobSpeed);
			else{
				// move back and forth between -4.5 and -2
					if(model.getPosition(2) >= -2.0f)	{turningBack = false;}
			   else if(model.getPosition(2) <= -4.5f)	{turningBack = true;}
			   
					if(!turningBack){ if(!turningBack){this.model.translate(0, 0, -bobSpeed);}}
					else  {this.model.translate(0, 0, bobSpeed);}	   
			}
			
		}
		else if( kind ==13) {
            
        // Kind 13 stops once it reaches Z -3.
        if( !(model.getPosition(2)<-3.0f))
			this.model.translate(0, 0, 0.0f);
		else
			this.model.translate(0, 0, bobSpeed);
		}
		else
			this.model.translate(0, 0, bobSpeed);
		// Once the plane passes Z 0.7, it moves on to the next track. It counts against enemiesLeft
		// only if it was already firing.
		if(planeZ > 0.7f && state != 3){
			if (state == 1)
				MissileGame.enemiesLeft--;
			advance();
		}
	
		
	}

	public final void render(){
		if (state == 1){
			// A single base-blast frame is drawn near frame 1700 when one wave target is left.
			// blastPending is cleared right after, so this happens once.
			if(MissileGame.enemiesLeft == 1 && blastPending){
				if(kind == 6 || kind == 7){ baseBlastModel.setPosition(planeX  , 5.f, planeZ);}
				else{ baseBlastModel.setPosition(planeX , 5.25f, planeZ + 0.25f);}
				baseBlastModel.animTime = 1700;
				baseBlastModel.animTime += GameState.frameDelta + 2;
				if(baseBlastModel.animTime > 1990 )
					baseBlastModel.animTime = 1700;
				baseBlastModel.animate();
				blastPending = false;}
			// manage missile fly
			updateMissiles();
			if(kind == 8){
	            model.animTime += GameState.frameDelta ;
	            // Kind 8 loops its own animation through frames 0 to 1000.
	            if(model.animTime > 1000){
	            	model.animTime = 0;}
	            model.animate();
			}
			else
				this.model.render();
		}
		else if (state == 2){
			updateMissiles();
			// complete base blast frame 
				if(model.animTime > 1999){
				this.model.render();
				}
			else{
				if(kind == 6 || kind == 7 || kind == 13){ baseBlastModel.setPosition(planeX - .1f , 4.9f, planeZ);}
				else{ baseBlastModel.setPosition(planeX, 5.25f, planeZ); }
					baseBlastModel.animTime += GameState.frameDelta;
				if(baseBlastModel.animTime > 1990)
					baseBlastModel.animTime = 0;
				baseBlastModel.animate();
				
				if(kind == 6 || kind == 7){ blastParticlesModel.setPosition(planeX, 5f, planeZ);}
				else{blastParticlesModel.setPosition(planeX, 5.25f, planeZ );}
				// The particles run at half the frame rate and loop every 500 frames.
				blastParticlesModel.animTime += GameState.frameDelta*0.5f;
				if(blastParticlesModel.animTime > 500)
					blastParticlesModel.animTime = 0;
				blastParticlesModel.animate();
				model.animTime += GameState.frameDelta;
				model.animate();
				// Unlike configure and advance, terrainHeight is not subtracted here.
				yOffset = offsets[kind];
			}
				
		}
		// Draws the contrail at most once per render, and only after a launch, because
		// trailPending is cleared on the first pass.
		for(byte t = 0; t < launchIndex ;t++){
			if(trailPending)
			{
				contrail.setPosition(MissileGame.rocket.getPosition(0), MissileGame.rocket.getPosition(1), MissileGame.rocket.getPosition(2));
				contrail.render();
				trailPending = false;
			}
		}
		
	}

	public final  void dispose()	{
		this.model = null;

		this.contrail  = null;
		// These arrays are static and shared with every instance. setRange and advance on any
		// instance fail until they are assigned again.
		trackX = null;
		trackZ = null;

		for(int x = 0 ; x < missileCount; x++){
			missiles[x] = null;
		}

		modelNames[0] = null;
		modelNames[1] = null;
		modelNames[2] = null;
		modelNames[3] = null;
		modelNames[4] = null;
		modelNames[5] = null;
		modelNames[6] = null;
		modelNames[7] = null;
		modelNames[8] = null;
		modelNames[9] = null;
		modelNames[10] = null;
		modelNames[11] = null;
		modelNames[12] = null;
		modelNames[13] = null;
		missileVelX = null;
		missileVelY = null;
		missileVelZ = null;
		
		System.gc();
	}

}

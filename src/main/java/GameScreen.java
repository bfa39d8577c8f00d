/*
 * Draws and drives every screen of a sliding-tile puzzle game on a MIDP Canvas, keyed on the
 * shared static ScreenState.current, which both paint and handleEvent read and which the event
 * handlers and some paint branches write. paint picks one drawing branch per state, and
 * handleEvent passes pointer and key events to one handler per interactive state, each of which
 * moves on by assigning ScreenState.current. All positions are given in a normalised space from -1
 * to 1 with y pointing up, turned into pixels by toScreenX and toScreenY against game.canvasWidth
 * and game.canvasHeight, and hitTest checks a touch against a box centred on a drawn image. The
 * handlers share game.selection as the highlighted item: the menus count rows from 1 and use 0 for
 * none, while the wall grid uses cell indexes 0 to 8. Several pointer handlers arm a choice on a
 * press (type 0) and act on the following release (type 2), so the two must arrive in that order.
 */
import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.game.Sprite;

public final class GameScreen 
   {
   /**
    * Source of every image, the canvas size, the board arrays, the scores and the selection; this
    * class reads and writes these fields directly.
    */
   private GameCanvas game;
   /**
    * Frame count used by the timed states 0 and 9 and by the cursor blink in state 12; it only
    * grows in this class, so both 50-frame waits compare against one running total rather than a
    * count started on entering the state.
    */
   int frameCounter = 0;
   
   GameScreen(GameCanvas game)
      {
      this.game = game;
      }
   /**
    * Repaints the whole layout of the current state, drawing back to front, so a highlight, icon
    * or label drawn later covers the button drawn before it.
    */
   public final void paint(Graphics g)
      {
      // ScreenState.current is read once per call; a branch that changes it (states 0, 9 and the
      // board) only shows its new screen from the next paint.
      switch(ScreenState.current)
         {
         // Logo screen: the wait is counted in paint calls, not time, so it ends once frameCounter
         // reaches 51 and the promo banner (state 7) follows.
         case 0:
            frameCounter++;
            g.drawImage(game.logo,toScreenX(0),toScreenY(0),
                    Graphics.HCENTER | Graphics.VCENTER);
            if(frameCounter>50)
               {
               ScreenState.current = 7;
               }
            break;
         // Title splash, whose skip area handleTitleEvent tests.
         case 1:
          g.drawImage(game.splash,toScreenX(0),toScreenY(0),
                  Graphics.HCENTER | Graphics.VCENTER);
            break;
         // Result screen, reached from paintBoard when the board is solved.
         case 2:
            {
            // scoreOffset is half the pixel width of the digits: with 3 digits and a 100-pixel
            // font strip each digit is 10 pixels wide, so 3*10/2 = 15, and the number starts 15/2
            // = 7 pixels left of toScreenX(-0.27).
            int scoreOffset = (game.moveCount+"").length()*
                    (game.fontStrip.getWidth()/10)/2;
            // The puzzle picture goes under the result box, so it is drawn first.
            if(game.puzzleImage!=null)
               {
               g.drawImage(game.puzzleImage,toScreenX(0),toScreenY(0),
                       Graphics.HCENTER | Graphics.VCENTER);
               }
            g.drawImage(game.resultBox,toScreenX(0),toScreenY(-0.5f),
                    Graphics.HCENTER | Graphics.VCENTER);
            drawNumber(g,game.moveCount, toScreenX(-0.27f)-scoreOffset/2, toScreenY(-0.375f));
            // smallButton is the button body and menuButton is laid over it slightly to the left,
            // forming the bottom-right button that handleBackEvent tests.
            g.drawImage(game.smallButton, toScreenX(0.81f), toScreenY(-0.85f),
                    Graphics.HCENTER | Graphics.VCENTER);
            g.drawImage(game.menuButton,toScreenX(0.79f),toScreenY(-0.85f),
                    Graphics.HCENTER | Graphics.VCENTER);
            }
            break;
         // Best scores per level, read back from the save store on every paint.
         case 3:
            paintScores(g);
            break;
         // In-game menu shown while the board is paused; handleMenuEvent reads the same row
         // numbers.
         case 4:
             paintMenu(g);
         break;
         // Help screen: a fixed text image right of centre and a back button at the bottom right
         // whose area handleBackEvent tests.
         case 5:
            g.drawImage(game.background,toScreenX(0),toScreenY(0),
                    Graphics.HCENTER | Graphics.VCENTER);
            g.drawImage(game.helpText,toScreenX(0.25f),toScreenY(0),
                    Graphics.HCENTER | Graphics.VCENTER);
            g.drawImage(game.smallButton, toScreenX(0.78f), toScreenY(-0.85f),
                    Graphics.HCENTER | Graphics.VCENTER);
            g.drawImage(game.backIcon,toScreenX(0.59f),toScreenY(-0.85f),
                    Graphics.HCENTER | Graphics.VCENTER);
            g.drawImage(game.back,toScreenX(0.82f),toScreenY(-0.85f),
                    Graphics.HCENTER | Graphics.VCENTER);
            break;
         // Main menu with four rows and an exit button; the row whose number equals selection (1
         // to 4) gets buttonSelected drawn over its default button.
         case 6:
            g.drawImage(game.background,toScreenX(0),toScreenY(0),
                    Graphics.HCENTER | Graphics.VCENTER);
            // toScreenY(0.65f-i*0.39f) gives each row centre: on a 320-pixel-high canvas row 0 is
            // at (1-0.65)*160 = 56 and row 3 at (1+0.52)*160 = 243.
            for(int i = 0; i<4; i++)
               {
               g.drawImage(game.buttonDefault,toScreenX(0.38f),
                       toScreenY(0.65f-i*0.39f),Graphics.HCENTER | Graphics.VCENTER);
               // The inner switch repeats each row's y as a literal instead of using the loop
               // formula, so moving a row means changing both.
               switch(i)
                  {
                  case 0:
                     if(game.selection==1)
                        {
                        g.drawImage(game.buttonSelected,toScreenX(0.38f),
                                toScreenY(0.65f),
                                Graphics.HCENTER | Graphics.VCENTER);
                        }
                     g.drawImage(game.puzzleIcon,toScreenX(0),
                             toScreenY(0.65f),
                             Graphics.HCENTER | Graphics.VCENTER);
                     g.drawImage(game.puzzle,toScreenX(0.55f),toScreenY(0.65f),
                            Graphics.HCENTER | Graphics.VCENTER);
                                                   break;
                  case 1:
                     if(game.selection==2)
                        {
                        g.drawImage(game.buttonSelected,toScreenX(0.38f),
                                toScreenY(0.26f),
                                Graphics.HCENTER | Graphics.VCENTER);
                        }
                     g.drawImage(game.helpIcon,toScreenX(0),
                             toScreenY(0.26f),
                             Graphics.HCENTER | Graphics.VCENTER);
                    g.drawImage(game.help,toScreenX(0.55f),toScreenY(0.26f),
                            Graphics.HCENTER | Graphics.VCENTER);
                        break;
                  case 2:
                     if(game.selection==3)
                        {
                        g.drawImage(game.buttonSelected,toScreenX(0.38f),
                                toScreenY(-0.13f),
                                Graphics.HCENTER | Graphics.VCENTER);
                        }
                     g.drawImage(game.aboutIcon,toScreenX(0),
                             toScreenY(-0.13f),
                             Graphics.HCENTER | Graphics.VCENTER);
                     g.drawImage(game.about,toScreenX(0.55f),toScreenY(-0.13f),
                            Graphics.HCENTER | Graphics.VCENTER);
                        break;
                  default:
                     if(game.selection==4)
                        {
                        g.drawImage(game.buttonSelected,toScreenX(0.38f),
                                toScreenY(-0.52f),
                                Graphics.HCENTER | Graphics.VCENTER);
                        }
                     g.drawImage(game.scoreIcon,toScreenX(0),
                             toScreenY(-0.52f),
                             Graphics.HCENTER | Graphics.VCENTER);
                     g.drawImage(game.score,toScreenX(0.55f),toScreenY(-0.52f),
                            Graphics.HCENTER | Graphics.VCENTER);
                   }
                }
            // The exit button uses y -0.88, while the bottom-right buttons of the other screens
            // use -0.85.
            g.drawImage(game.smallButton,toScreenX(0.78f), toScreenY(-0.88f),
                    Graphics.HCENTER | Graphics.VCENTER);
            g.drawImage(game.exitIcon,toScreenX(0.61f),toScreenY(-0.88f),
                    Graphics.HCENTER | Graphics.VCENTER);
            g.drawImage(game.exit,toScreenX(0.82f),toScreenY(-0.88f),
                    Graphics.HCENTER | Graphics.VCENTER);
            break;
         // Promo banner; state 0 leads here and handlePromoEvent handles its input.
         case 7:
            g.drawImage(game.introBanner,toScreenX(0),toScreenY(0),
                    Graphics.HCENTER | Graphics.VCENTER);
            break;
         case 8:
            paintBoard(g);
            break;
         // Silent wait that draws nothing and passes to the board once the shared frame counter is
         // past 50.
         case 9:
            frameCounter++;
            if(frameCounter>50)
               {
               ScreenState.current = 8;
               }
            break;
         // Level choice with three rows for the 3x3, 4x4 and 5x5 boards; handleLevelEvent uses
         // selection 5 for the back button, which highlights no row.
         case 10:
            g.drawImage(game.background,toScreenX(0),toScreenY(0),
                    Graphics.HCENTER | Graphics.VCENTER);
            // Same row positions as the main menu, limited to three rows.
            for(int i = 0; i<3; i++)
               {
               g.drawImage(game.buttonDefault,toScreenX(0.38f),
                       toScreenY(0.65f-i*0.39f),Graphics.HCENTER | Graphics.VCENTER);
               switch(i)
                  {
                  case 0:
                     if(game.selection==1)
                        {
                        g.drawImage(game.buttonSelected,toScreenX(0.38f),
                                toScreenY(0.65f),
                                Graphics.HCENTER | Graphics.VCENTER);
                        }
                     g.drawImage(game.icon3x3,toScreenX(0),
                             toScreenY(0.65f),
                             Graphics.HCENTER | Graphics.VCENTER);
                     g.drawImage(game.easy,toScreenX(0.55f),toScreenY(0.65f),
                            Graphics.HCENTER | Graphics.VCENTER);
                     break;
                  case 1:
                     if(game.selection==2)
                        {
                        g.drawImage(game.buttonSelected,toScreenX(0.38f),
                                toScreenY(0.26f),
                                Graphics.HCENTER | Graphics.VCENTER);
                        }
                     g.drawImage(game.icon4x4,toScreenX(0),
                             toScreenY(0.26f),
                             Graphics.HCENTER | Graphics.VCENTER);
                    g.drawImage(game.medium,toScreenX(0.55f),toScreenY(0.26f),
                            Graphics.HCENTER | Graphics.VCENTER);
                        break;
                  default:
                     if(game.selection==3)
                        {
                        g.drawImage(game.buttonSelected,toScreenX(0.38f),toScreenY(-0.13f),Graphics.HCENTER | Graphics.VCENTER);
                        }
                     g.drawImage(game.icon5x5,toScreenX(0),
                             toScreenY(-0.13f),
                             Graphics.HCENTER | Graphics.VCENTER);
                     g.drawImage(game.hard,toScreenX(0.55f),toScreenY(-0.13f),
                            Graphics.HCENTER | Graphics.VCENTER);
                   }
                }
            g.drawImage(game.smallButton, toScreenX(0.78f), toScreenY(-0.85f),
                    Graphics.HCENTER | Graphics.VCENTER);
            g.drawImage(game.backIcon,toScreenX(0.59f),toScreenY(-0.85f),
                    Graphics.HCENTER | Graphics.VCENTER);
            g.drawImage(game.back,toScreenX(0.82f),toScreenY(-0.85f),
                    Graphics.HCENTER | Graphics.VCENTER);
            break;
         // About screen, laid out like the help screen and handled by handleBackEvent.
         case 11:
            g.drawImage(game.background,toScreenX(0),toScreenY(0),
                    Graphics.HCENTER | Graphics.VCENTER);
            g.drawImage(game.aboutText,toScreenX(0.25f),toScreenY(0),
                    Graphics.HCENTER | Graphics.VCENTER);
            g.drawImage(game.smallButton, toScreenX(0.78f), toScreenY(-0.85f),
                    Graphics.HCENTER | Graphics.VCENTER);
            g.drawImage(game.backIcon,toScreenX(0.59f),toScreenY(-0.85f),
                    Graphics.HCENTER | Graphics.VCENTER);
            g.drawImage(game.back,toScreenX(0.82f),toScreenY(-0.85f),
                    Graphics.HCENTER | Graphics.VCENTER);
            break;
         // Wall picker: a 3x3 grid of images from game.walls in row-major order, so offset = i*3 +
         // j is both the index into walls and the cell number compared with selection (0 to 8).
         case 12:
            frameCounter++;
            int offset = 0;
            for(int i=0; i<3; i++)
               {
               for(int j=0; j<3; j++)
                  {
                  // A null wall is skipped but still keeps its slot, because offset advances
                  // anyway; every cell's size and place come from walls[0], so walls[0] must be
                  // loaded whenever this state is painted.
                  if(game.walls[offset]!=null)
                     {
                     // Column centre in normalised units is -1 + w/cw, half an image width in from
                     // the left edge, plus one full width 2w/cw and a 0.02 gap per column; with cw
                     // = 240 and w = 60, column 0 lands at -0.75 (30 px) and column 1 at -0.23 (92
                     // px). Rows run down from the top the same way with a 0.015 gap.
                     g.drawImage(game.walls[offset],toScreenX(-1
                             +game.walls[0].getWidth()/game.canvasWidth+
                             (game.walls[0].getWidth()/(0.5f*game.canvasWidth)+0.02f)*j),
                        toScreenY(1-game.walls[0].getHeight()/game.canvasHeight-
                         (game.walls[0].getHeight()/(0.5f*game.canvasHeight)+0.015f)*i),
                          Graphics.HCENTER | Graphics.VCENTER);
                     // The cursor is drawn on the same centre over the selected wall.
                     if(offset==game.selection)
                        {
                        // blink the cursor on every other frame
                        if(frameCounter%2==0)
                           {
                           g.drawImage(game.cursor,toScreenX(-1
                             +game.walls[0].getWidth()/game.canvasWidth+
                             (game.walls[0].getWidth()/(0.5f*game.canvasWidth)+0.02f)*j),
                        toScreenY(1-game.walls[0].getHeight()/game.canvasHeight-
                         (game.walls[0].getHeight()/(0.5f*game.canvasHeight)+0.015f)*i),
                          Graphics.HCENTER | Graphics.VCENTER);
                           }
                        }
                     }
                  offset++;
                  }
               }
            // Only the back icon is drawn; handleGridEvent tests the back area near it with the
            // back image's size.
            g.drawImage(game.backIcon,toScreenX(0.8f),toScreenY(-0.85f),
                    Graphics.HCENTER | Graphics.VCENTER);
            break;
         // Full-picture preview opened from the in-game menu.
         case 13:
            paintPreview(g);
            break;
         // Unknown states draw nothing.
         default:
            break;
         }
   }
   /**
    * Routes an event to the handler of the current state and always reports true, whatever the
    * handler returns; states without a case here ignore the event.
    */
   public final boolean handleEvent(int type, int x, int y)
      {
      // type 0 and 2 are pointer events with x, y as coordinates;
      // type 4 is a key event with key codes in x and y
      switch(ScreenState.current)
         {
         case 1:
            handleTitleEvent(type, x, y);
            break;
         // Result, scores, help and about screens share one back-button handler, which always
         // returns to the main menu (state 6).
         case 2:
         case 3:
         case 5:
         case 11:
            handleBackEvent(type, x, y);
            break;
         case 4:
            handleMenuEvent(type, x, y);
            break;
         case 7:
            handlePromoEvent(type, x, y);
            break;
         case 8:
            handleSlideEvent(type, x, y);
            break;
         case 10:
            handleLevelEvent(type, x, y);
            break;
         case 12:
            handleGridEvent(type, x, y);
            break;
         case 13:
            handlePreviewEvent(type, x, y);
            break;
         default:
            break;
         }
      return true;
      }
   /**
    * In-game menu drawn like the main menu: four rows at the same y positions, with selection 1 to
    * 4 highlighting continue, reset, preview and the menu row, the same numbers handleMenuEvent
    * acts on.
    */
   private void paintMenu(Graphics g)
      {
      g.drawImage(game.background,toScreenX(0),toScreenY(0.0f),
         Graphics.HCENTER | Graphics.VCENTER);
         for(int i = 0; i<4; i++)
            {
            g.drawImage(game.buttonDefault,toScreenX(0.38f),
                    toScreenY(0.65f-i*0.39f),Graphics.HCENTER | Graphics.VCENTER);
            switch(i)
               {
               case 0:
                  if(game.selection==1)
                     {
                     g.drawImage(game.buttonSelected,toScreenX(0.38f),
                             toScreenY(0.65f),
                             Graphics.HCENTER | Graphics.VCENTER);
                     }
                  g.drawImage(game.playIcon,toScreenX(0),
                          toScreenY(0.65f),
                          Graphics.HCENTER | Graphics.VCENTER);
                  g.drawImage(game.continueButton,toScreenX(0.55f),toScreenY(0.65f),
                         Graphics.HCENTER | Graphics.VCENTER);
                    break;
               case 1:
                  if(game.selection==2)
                     {
                     g.drawImage(game.buttonSelected,toScreenX(0.38f),
                             toScreenY(0.26f),
                             Graphics.HCENTER | Graphics.VCENTER);
                     }
                  g.drawImage(game.resetIcon,toScreenX(0),
                          toScreenY(0.26f),
                          Graphics.HCENTER | Graphics.VCENTER);
                 g.drawImage(game.reset,toScreenX(0.55f),toScreenY(0.26f),
                         Graphics.HCENTER | Graphics.VCENTER);
                     break;
               case 2:
                  if(game.selection==3)
                     {
                     g.drawImage(game.buttonSelected,toScreenX(0.38f),toScreenY(-0.13f),Graphics.HCENTER | Graphics.VCENTER);
                     }
                  g.drawImage(game.previewIcon,toScreenX(0),
                          toScreenY(-0.13f),
                          Graphics.HCENTER | Graphics.VCENTER);
                 g.drawImage(game.preview,toScreenX(0.55f),toScreenY(-0.13f),
                         Graphics.HCENTER | Graphics.VCENTER);
                     break;
               default:
                  if(game.selection==4)
                     {
                     g.drawImage(game.buttonSelected,toScreenX(0.38f),toScreenY(-0.52f),Graphics.HCENTER | Graphics.VCENTER);
                     }
                  g.drawImage(game.menuIcon,toScreenX(0),
                          toScreenY(-0.52f),
                          Graphics.HCENTER | Graphics.VCENTER);
                  g.drawImage(game.menuButton,toScreenX(0.55f),toScreenY(-0.52f),
                         Graphics.HCENTER | Graphics.VCENTER);
                }
             }
      }

   /**
    * A press picks the row under the pointer, keys step through the rows with wrap-around, and a
    * release or the fire or 5 key carries out the current selection.
    */
   final boolean handleMenuEvent(int type, int x, int y)
      {
      // The press clears the selection first, so pressing outside every row leaves 0 and the next
      // release only resets it to 1.
      if(type == 0)
         {
         game.selection = 0;
         for(int i=0; i<4; i++)
            {
            // The hit box is narrower than the button: half-extents of a third of its size plus 4
            // pixels, so a 180-pixel-wide button answers only within 60 + 4 = 64 pixels either
            // side of its centre.
            if(hitTest(toScreenX(0.38f),
                     toScreenY(0.65f-i*0.39f),
                    game.buttonDefault.getWidth()/3,
                    game.buttonDefault.getHeight()/3,x,y,4))
               {
               game.selection = i+1;
               }
            }
         }
     if(type == 4)
        {
        // Down or 8 moves down and up or 2 moves up, wrapping between 1 and 4.
        if(x==Canvas.DOWN||x==Canvas.KEY_NUM8)
           {
           if(4>game.selection)
              {
              ++game.selection;
              }
           else
              {
              game.selection = 1;
              }
           }
        if(x==Canvas.UP||x==Canvas.KEY_NUM2)
           {
           if(1<game.selection)
              {
              --game.selection;
              }
           else
              {
              game.selection = 4;
              }
           }
        }

     // A release acts on the selection the press left, without testing the release point again.
     if(type == 2||(type ==4&&
             (x==Canvas.FIRE||x==Canvas.KEY_NUM5)))
         {
         switch(game.selection)
            {
            case 1:
               ScreenState.current = 8;
               break;
            case 2:
               // Reset clears the move count and reshuffles before returning to the board.
               game.moveCount = 0;
               game.shuffle();
               ScreenState.current = 8;
               break;
            case 3:
               ScreenState.current = 13;
               break;
            case 4:
               ScreenState.current = 6;
               break;
            default:
               break;
            }
         // Back to row 1 after every confirm, even one with no row selected, so the next screen
         // starts with its first row highlighted.
         game.selection = 1;
         }
     return true;
      }
   private void paintScores(Graphics g)
      {
      g.drawImage(game.background,toScreenX(0),toScreenY(0.0f),
         Graphics.HCENTER | Graphics.VCENTER);
         for(int i = 0; i<3; i++)
            {
            // Every paint of this screen reloads all three scores from the save store and
            // overwrites levelScores with them.
            game.levelScores[i] = game.saveStore.loadScore(i);
            g.drawImage(game.buttonDefault,toScreenX(0.38f),
                    toScreenY(0.65f-i*0.39f),Graphics.HCENTER | Graphics.VCENTER);
            switch(i)
               {
               case 0:
                  g.drawImage(game.scoreBox,toScreenX(0),toScreenY(0.65f-i*0.39f),
                          Graphics.HCENTER | Graphics.VCENTER);
                  g.drawImage(game.easy,toScreenX(0.55f),toScreenY(0.65f-i*0.39f),
                         Graphics.HCENTER | Graphics.VCENTER);
                  // A stored 0 means no score yet and leaves the box empty; paintBoard treats the
                  // same 0 as "not set".
                  if(game.levelScores[0]!=0)
                     {
                     // Centring: offset is half the digits' width, e.g. 42 with 12-pixel digits
                     // gives 2*12/2 = 12, so drawing starts 12 pixels left of the centre.
                     int offset = (game.levelScores[0]+"").length()*
                             (game.fontStrip.getWidth()/10)/2;
                     drawNumber(g,game.levelScores[0], toScreenX(0)-offset, toScreenY(0.65f-i*0.39f));
                     }
                  break;
               case 1:
                  g.drawImage(game.scoreBox,toScreenX(0),toScreenY(0.65f-i*0.39f),
                          Graphics.HCENTER | Graphics.VCENTER);
                  g.drawImage(game.medium,toScreenX(0.55f),toScreenY(0.65f-i*0.39f),
                         Graphics.HCENTER | Graphics.VCENTER);
                  if(game.levelScores[1]!=0)
                     {
                     int offset = (game.levelScores[1]+"").length()*
                             (game.fontStrip.getWidth()/10)/2;
                     drawNumber(g,game.levelScores[1], toScreenX(0)-offset, toScreenY(0.65f-i*0.39f));
                     }
                   break;
               case 2:
                  g.drawImage(game.scoreBox,toScreenX(0),toScreenY(0.65f-i*0.39f),
                          Graphics.HCENTER | Graphics.VCENTER);
                  g.drawImage(game.hard,toScreenX(0.55f),toScreenY(0.65f-i*0.39f),
                         Graphics.HCENTER | Graphics.VCENTER);
                  if(game.levelScores[2]!=0)
                     {
                     int offset = (game.levelScores[2]+"").length()*
                             (game.fontStrip.getWidth()/10)/2;
                     drawNumber(g,game.levelScores[2], toScreenX(0)-offset, toScreenY(0.65f-i*0.39f));
                     }
                     break;
               default:
               }
             }
         g.drawImage(game.smallButton, toScreenX(0.78f), toScreenY(-0.85f),
                 Graphics.HCENTER | Graphics.VCENTER);
         g.drawImage(game.backIcon,toScreenX(0.59f),toScreenY(-0.85f),
                Graphics.HCENTER | Graphics.VCENTER);
         g.drawImage(game.back,toScreenX(0.82f),toScreenY(-0.85f),
                Graphics.HCENTER | Graphics.VCENTER);
      }
  /**
   * Shows the whole puzzle image as a reference, with a back button that handlePreviewEvent tests.
   */
  private void paintPreview(Graphics g)
      {
      g.drawImage(game.puzzleImage,toScreenX(0),toScreenY(0.0f),
         Graphics.HCENTER | Graphics.VCENTER);
         g.drawImage(game.smallButton,toScreenX(0.78f), toScreenY(-0.85f),
                 Graphics.HCENTER | Graphics.VCENTER);
         g.drawImage(game.back,toScreenX(0.82f),toScreenY(-0.85f),
                Graphics.HCENTER | Graphics.VCENTER);
      }
   /**
    * The test box takes half the width of buttonDefault and half the height of smallButton; a
    * press inside it arms selection 1.
    */
   final boolean handlePreviewEvent(int type, int x, int y)
      {
      if(type == 0 &&
            hitTest(toScreenX(0.78f),toScreenY(-0.9f),
                 game.buttonDefault.getWidth()/2,
                 game.smallButton.getHeight()/2,x,y,4))
         {
         game.selection = 1;
         }
      // && binds tighter than ||, so this reads (armed release on the button) or (key with y ==
      // -7); the key needs no prior press.
      if(type == 2 && game.selection == 1&&
                hitTest(toScreenX(0.78f),
                 toScreenY(-0.9f),
                 game.buttonDefault.getWidth()/2,game.smallButton.getHeight()/2,x,y,4)||
             (type == 4 && -7 == y))
             {
             // Returns to the in-game menu with its first row highlighted.
             ScreenState.current = 4;
             game.selection = 1;
             }
         return true;
   }
   final boolean handleLevelEvent(int type, int x, int y)
      {
      // Non-key events hit-test every time: a press clears the selection first, then a release
      // over another row or the back button replaces the press's choice, while a release elsewhere
      // keeps it.
      if(type != 4)
         {
         if(type == 0)
            {
            game.selection = 0;
            }
         for(int i=0; i<3; i++)
            {
            if(hitTest(toScreenX(0.38f),
                     toScreenY(0.65f-i*0.39f),
                    game.buttonDefault.getWidth()/3,game.buttonDefault.getHeight()/3,x,y,4))
                    {
                    game.selection = i+1;
                    }
            }
          // The back button is selection 5, outside the 1-to-3 range the keys cycle through, so
          // the paint shows no row highlighted for it.
          if(hitTest(toScreenX(0.78f),
                      toScreenY(-0.85f),
                      game.smallButton.getWidth()/2,game.smallButton.getHeight()/2,x,y,4))
            {
            game.selection = 5;
            }
         }
      if(type == 4)
         {
         if(x==Canvas.DOWN||x==Canvas.KEY_NUM8)
            {
            if(3>game.selection)
               {
               ++game.selection;
               }
            else
               {
               game.selection = 1;
               }
            }
         if(x==Canvas.UP||x==Canvas.KEY_NUM2)
            {
            if(1<game.selection)
               {
               --game.selection;
               }
            else
               {
               game.selection = 3;
               }
            }
         // Key code -7 in y leaves straight for the main menu.
         if(y == -7)
             {
             ScreenState.current = 6;
             game.selection = 1;
             }
         }
      if(type == 2||(type ==4&&
              (x==Canvas.FIRE||x==Canvas.KEY_NUM5)))
         {
         // Each level loads the wall pictures and sets gridSize before the wall picker (state 12)
         // is shown.
         switch(game.selection)
            {
            case 1:
               game.loadWalls();
               ScreenState.current = 12;
               game.gridSize = 3;
               break;
            case 2:
               game.loadWalls();
               ScreenState.current = 12;
               game.gridSize = 4;
               break;
            case 3:
               game.loadWalls();
               ScreenState.current = 12;
               game.gridSize = 5;
               break;
            case 5:
               ScreenState.current = 6;
               break;
            default:
               break;
            }
         // selection 1 carries into state 12, where it is read as a cell index, so the cursor
         // starts on the top-middle wall.
         game.selection = 1;
         }
       return true;
      }

   final boolean handleGridEvent(int type, int x, int y)
      {
      // Keys move the cursor by cell index with row = selection/3 and column = selection%3, and a
      // move off an edge is ignored, e.g. RIGHT from 5 (row 1, column 2) leaves it at 5.
      if(type==4)
         {
         switch(x)
            {
            case Canvas.UP:
            case Canvas.KEY_NUM2:
               if(game.selection/3>0)
                  {
                  game.selection -= 3;
                  }
            break;
            case Canvas.RIGHT:
            case Canvas.KEY_NUM6:
               if(game.selection%3<2)
                  {
                  game.selection ++;
                  }
            break;
            case Canvas.DOWN:
            case Canvas.KEY_NUM8:
               if(game.selection/3<2)
                  {
                  game.selection += 3;
                  }
            break;
            case Canvas.LEFT:
            case Canvas.KEY_NUM4:
               if(game.selection%3>0)
                  {
                  game.selection --;
                  }
            break;
            case Canvas.FIRE:
            case Canvas.KEY_NUM5:
               // Fire loads the picture named after the cell, e.g. cell 4 loads wall4.jpg, then
               // starts the count at 0 and shuffles before showing the board.
               if(game.selection>=0 && game.selection<9)
                  {
                  game.splitImage("wall"+game.selection+".jpg");
                  game.moveCount = 0;
                  game.shuffle();
                  ScreenState.current = 8;
                  }
                  break;
            default:
            }
         }
         // After the key switch the type switch still runs, but only a release (type 2) acts; a
         // press does nothing on this screen.
         int offset = 0;
         int i = 0;
         int j = 0;
         int finished = -1;
      switch(type)
            {
            case 2:
               // Back returns to the level choice with selection 0, so no level row is highlighted
               // there.
               if(hitTest(toScreenX(0.8f),
               toScreenY(-0.9f),
               game.back.getWidth()/2,game.back.getHeight()/2,x,y,4))
                  {
                  ScreenState.current = 10;
                  game.selection = 0;
                  }
               else
                  {
                  // Both loops stop as soon as a cell is hit, so at most one wall loads per
                  // release; offset counts cells in the same row-major order as the paint and
                  // every cell uses walls[0]'s size.
                  for(i=0; i<3&&finished==-1; i++)
                     {
                     for(j=0; j<3&&finished==-1; j++)
                        {
                        if(hitTest(toScreenX(-1+game.walls[0].getWidth()/game.canvasWidth+
                      (game.walls[0].getWidth()/(0.5f*game.canvasWidth)+0.02f)*j),
                         toScreenY(1-game.walls[0].getHeight()/game.canvasHeight-
                          (game.walls[0].getHeight()/(0.5f*game.canvasHeight)+0.015f)*i),
                             game.walls[0].getWidth()/2,game.walls[0].getHeight()/2,x,y,4))
                        {
                        finished = offset;
                        game.splitImage("wall"+offset+".jpg");
                        game.moveCount = 0;
                        game.shuffle();
                        ScreenState.current = 8;
                        }
                     offset ++;
                     }
                  }
               }
               break;
            default:
            }

      // The false result is dropped by handleEvent.
      return false;
      }
   /**
    * Shared by the result, scores, help and about screens: a press inside the bottom-right button
    * arms selection 1, and a release there while armed, or any key with y == -7, goes to the main
    * menu.
    */
   final boolean handleBackEvent(int type, int x, int y)
      {
      if(type == 0)
         {
         if(hitTest(toScreenX(0.78f),
                 toScreenY(-0.9f),
                 game.smallButton.getWidth()/2,game.smallButton.getHeight()/2,x,y,4))
            {
            game.selection = 1;
            }
         }
      // && binds tighter than ||, so the key test stands alone and needs no prior press.
      if(type == 2 && game.selection == 1&&
                hitTest(toScreenX(0.78f), toScreenY(-0.9f),
                game.smallButton.getWidth()/2,game.smallButton.getHeight()/2,x,y,4)||
                 (type == 4&& -7 == y))
             {
             ScreenState.current = 6;
             game.selection = 1;
             }
         return false;
      }
   private void paintBoard(Graphics g)
      {
      int i = 0;
      int j = 0;
      int offset = 0;
      boolean unsolved = false;
      // Draws tileOrder row-major, slot offset = i*gridSize + j holding the number of the tile
      // drawn there, skipping the empty slot and missing images. The board counts as solved when
      // every drawn tile sits in the slot with its own number; the empty slot itself is not
      // checked.
      for(i=0; i<game.gridSize; i++)
         {
         for(j=0; j<game.gridSize; j++)
            {
            if(game.tileOrder[offset]!=game.emptyTile &&
                game.tiles[game.tileOrder[offset]]!= null )
            {
            // Tiles use the same placement formula as the wall grid, sized by tiles[0], so tile
            // 0's image must exist and every tile is laid out at its size.
            g.drawImage(game.tiles[game.tileOrder[offset]],toScreenX(-1
                             +game.tiles[0].getWidth()/game.canvasWidth+
                             (game.tiles[0].getWidth()/(0.5f*game.canvasWidth)+0.02f)*j),
                        toScreenY(1-game.tiles[0].getHeight()/game.canvasHeight-
                         (game.tiles[0].getHeight()/(0.5f*game.canvasHeight)+0.015f)*i),
                          Graphics.HCENTER | Graphics.VCENTER);
                        if(game.tileOrder[offset]!=offset)
               {
               unsolved = true;
               }
            }
            offset++;
            }
         }
      // Solving is found while painting, so the switch to the result screen takes effect on the
      // repaint after the winning move.
      if(unsolved==false)
         {
         ScreenState.current = 2;
         // keep the lowest move count for each grid size
         if(game.gridSize==3&&
                 (game.levelScores[0]>game.moveCount || game.levelScores[0]==0))
            {
            game.levelScores[0] = game.moveCount;
            game.saveStore.saveScore(game.moveCount,0);
            }
         if(game.gridSize==4&&
                 (game.levelScores[1]>game.moveCount || game.levelScores[1]==0))
            {
            game.levelScores[1] = game.moveCount;
            game.saveStore.saveScore(game.moveCount,1);
            }
         if(game.gridSize==5&&
                 (game.levelScores[2]>game.moveCount || game.levelScores[2]==0))
            {
            game.levelScores[2] = game.moveCount;
            game.saveStore.saveScore(game.moveCount,2);
            }
         // Both branches draw the pause button at the bottom right, which handleSlideEvent tests,
         // and the move count at the top left.
         g.drawImage(game.pause,toScreenX(0.9f), toScreenY(-0.9f),
            Graphics.HCENTER | Graphics.VCENTER);
         drawNumber(g,game.moveCount, toScreenX(-0.9f),
            toScreenY(0.9f));
         }
      else
         {
         g.drawImage(game.pause,toScreenX(0.9f), toScreenY(-0.9f),
            Graphics.HCENTER | Graphics.VCENTER);
         drawNumber(g,game.moveCount, toScreenX(-0.9f),
            toScreenY(0.9f));
         }
      }
   /**
    * Moves tiles in tileOrder, a row-major array of gridSize*gridSize entries in which the empty
    * slot holds game.emptyTile. Every successful move adds one to game.moveCount.
    */
   final boolean handleSlideEvent(int type, int x, int y)
      {
      int i = 0;
      int j = 0;
      int offset = 0;
      int finished = -1;
      // Keys first find the empty slot by linear search; tileOrder must hold exactly one
      // emptyTile, since with none i ends at gridSize*gridSize.
      if(type==4)
         {
         while(i<game.gridSize*game.gridSize &&
                 game.tileOrder[i]!=game.emptyTile)
               {
               i++;
               }
         // A key names the way a tile moves into the gap: DOWN pulls the tile above the gap down,
         // so the gap must be below the top row. With gridSize 3 and the gap at 4, DOWN copies
         // slot 1 into 4, empties 1 and adds a move.
         switch(x)
            {
            case Canvas.DOWN:
            case Canvas.KEY_NUM8:
            {
            if(i>=game.gridSize)
               {
               game.tileOrder[i]=game.tileOrder[i-game.gridSize];
               game.tileOrder[i-game.gridSize] = game.emptyTile;
               game.moveCount++;
               }
            }
            break;
            case Canvas.RIGHT:
            case Canvas.KEY_NUM6:
            {
            // RIGHT pulls in the tile left of the gap; a gap in the left column (i % gridSize ==
            // 0) blocks it.
            if(i%game.gridSize!=0)
               {
               game.tileOrder[i]=game.tileOrder[i-1];
               game.tileOrder[i-1] = game.emptyTile;
               game.moveCount++;
               }
            }
            break;
            case Canvas.LEFT:
            case Canvas.KEY_NUM4:
            {
            // LEFT pulls in the tile right of the gap; a gap in the right column, where (i+1) %
            // gridSize == 0, blocks it.
            if((i+1)%game.gridSize!=0)
               {
               game.tileOrder[i]=game.tileOrder[i+1];
               game.tileOrder[i+1] = game.emptyTile;
               game.moveCount++;
               }
            }
            break;
            case Canvas.UP:
            case Canvas.KEY_NUM2:
            {
            // UP pulls in the tile below the gap; a gap in the bottom row, whose slots start at
            // gridSize*gridSize - gridSize, blocks it.
            if(i<game.gridSize*game.gridSize-game.gridSize)
               {
               game.tileOrder[i]=game.tileOrder[i+game.gridSize];
               game.tileOrder[i+game.gridSize] = game.emptyTile;
               game.moveCount++;
               }
            }
            break;
            default:
            }
         // Keys return here so the pointer code below never sees them.
         return true;
         }
      switch(type)
            {
            case 2:
               // A release on the pause button opens the in-game menu; the test box uses the back
               // image's size.
               if(hitTest(toScreenX(0.9f),
               toScreenY(-0.9f),
               game.back.getWidth()/2,game.back.getHeight()/2,x,y,4))
                  {
                  ScreenState.current = 4;
                  }
               else
                  {
                  // Finds the touched slot in the same row-major order and tiles[0] sizing as
                  // paintBoard; the loops stop at the first hit.
                  for(i=0; i<game.gridSize&&finished==-1; i++)
                     {
                     for(j=0; j<game.gridSize&&finished==-1; j++)
                        {
                        if(hitTest(toScreenX(-1+game.tiles[0].getWidth()/game.canvasWidth+
                      (game.tiles[0].getWidth()/(0.5f*game.canvasWidth)+0.02f)*j),
                         toScreenY(1-game.tiles[0].getHeight()/game.canvasHeight-
                          (game.tiles[0].getHeight()/(0.5f*game.canvasHeight)+0.015f)*i),
                             game.tiles[0].getWidth()/2,game.tiles[0].getHeight()/2,x,y,4))
                        {
                        finished = offset;
                        }
                     offset ++;
                     }
                  }
               // move the touched tile into the empty neighbour, if any
               if(finished!=-1&&game.tileOrder[finished]!=game.emptyTile)
                  {
                  // Neighbours are tried left, right, up, then down, and the first empty one takes
                  // the tile; the column checks stop a tile at a row end from wrapping, e.g. with
                  // gridSize 4 slot 4 does not look left into slot 3.
                  if(finished>0 && finished%game.gridSize!=0&&
                          game.tileOrder[finished-1]==game.emptyTile)
                     {
                     game.tileOrder[finished-1]=game.tileOrder[finished];
                     game.tileOrder[finished] = game.emptyTile;
                     }
                  else if(finished<= game.gridSize*game.gridSize-2 && finished%game.gridSize!=game.gridSize-1&&
                          game.tileOrder[finished+1]==game.emptyTile)
                     {
                     game.tileOrder[finished+1]=game.tileOrder[finished];
                     game.tileOrder[finished] = game.emptyTile;
                     }
                  else if(finished>= game.gridSize&&
                          game.tileOrder[finished-game.gridSize]==game.emptyTile)
                     {
                     game.tileOrder[finished-game.gridSize]=game.tileOrder[finished];
                     game.tileOrder[finished] = game.emptyTile;
                     }
                  else if(finished<= game.gridSize*game.gridSize-1-game.gridSize&&
                          game.tileOrder[finished+game.gridSize]==game.emptyTile)
                     {
                     game.tileOrder[finished+game.gridSize]=game.tileOrder[finished];
                     game.tileOrder[finished] = game.emptyTile;
                     }
                  // The counter goes up only when the touched tile has moved into the gap.
                  if(game.tileOrder[finished]==game.emptyTile)
                     {
                     game.moveCount++;
                     }
                  }
                  }

               break;
            default:
            }

      return false;
      }
   /**
    * Title screen: a press on the skip area arms it, and a release there, key y == -7 or the fire
    * key goes on to the main menu in state 6.
    */
   final boolean handleTitleEvent(int type, int x, int y)
      {
      if(type == 0)
         {
         // A press elsewhere clears the arm, so a release only counts after a press inside the
         // skip box.
         game.selection = 0;
         // The box's half-width is the whole skip image width plus 4, making it twice as wide as
         // the image, and its half-height is half the image height plus 4.
         if(hitTest(toScreenX(0.8f), toScreenY(-0.85f),
                 game.skip.getWidth(),game.skip.getHeight()/2,x,y,4))
            {
            game.selection = 1;
            }
         }
      if((type == 2 && game.selection == 1&&
              hitTest(toScreenX(0.8f), toScreenY(-0.85f),
              game.skip.getWidth(),game.skip.getHeight()/2,x,y,4))
                 ||
              (type == 4 && (-7 == y || x == Canvas.FIRE)))
         {
         ScreenState.current = 6;
         game.selection = 1;
         }
      return true;
      }
   /**
    * Draws n digit by digit from the font strip, whose ten equal parts hold the digits 0 to 9 in
    * order; ch - 48 turns a character '0' to '9' into that part's index, so n must be zero or
    * positive.
    */
   private void drawNumber(Graphics g, int n, int x, int y)
      {
      String temp = ""+n;
      for(int i =0; i<temp.length(); i++)
            {
            char ch = temp.charAt(i);
            // each digit is a tenth of the font strip
            g.drawRegion(game.fontStrip,(ch-48)*game.fontStrip.getWidth()/10,
              0,game.fontStrip.getWidth()/10,
                    game.fontStrip.getHeight(),
                Sprite.TRANS_NONE,i*game.fontStrip.getWidth()/10+x,y,Graphics.HCENTER | Graphics.VCENTER);
            }
         }

   /**
    * True when (x2, y2) lies in a box centred on (x1, y1) whose half-width and half-height are
    * width and height each widened by 4, edges included; callers pass half an image's size. For
    * centre (165, 56), width 60 and height 20, x from 101 to 229 and y from 32 to 80 are hits.
    */
   static boolean hitTest(float x1, float y1, float width, float height, float x2, float y2, float s )
      {
      if(Math.abs(x2-x1)<=width+4 && Math.abs(y2-y1)<=height+4)
         return true;
      return false;
      }
   /**
    * -1 maps to the left edge, 0 to the centre and 1 to the right edge; the cast truncates, e.g.
    * 0.38 on a 240-pixel canvas gives 1.38*120 = 165.6, drawn at 165.
    */
   final int toScreenX(float n)
      {
      return (int)((n+1)*game.canvasWidth/2);
      }
   /**
    * Flipped so 1 is the top edge and -1 the bottom: on a 320-pixel canvas -0.85 gives 1.85*160 =
    * 296.
    */
   final int toScreenY(float n)
      {
      return (int)((1-n)*game.canvasHeight/2);
      }
   /**
    * Promo screen. Every non-key event sets the selection: 1 inside the skip box at the
    * bottom-right corner, 2 anywhere else.
    */
   final boolean handlePromoEvent(int type, int x, int y)
      {
      // The box centre is half the skip width in from the right edge and one skip height up from
      // the bottom, with half-extents of the full skip size plus 4, so it covers the bottom-right
      // corner.
      if(type != 4)
         {
         game.selection = 0;
         if(hitTest((int)game.canvasWidth-game.skip.getWidth()/2,
            (int)game.canvasHeight-game.skip.getHeight(),
            game.skip.getWidth(),game.skip.getHeight(),x,y,4))
            {
            game.selection = 1;
            }
         else
            {
            game.selection = 2;
            }
         }
      // Only releases and keys act. For a key the selection is whatever the last event left, and
      // this block ends by setting it to 1, so a key after any release or key goes to the title.
      if(type == 2 || type == 4)
         {           
         // A release inside the box goes to the title (state 1).
         if(hitTest((int)game.canvasWidth-game.skip.getWidth()/2,
            (int)game.canvasHeight-game.skip.getHeight(),
            game.skip.getWidth(),game.skip.getHeight(),x,y,4))
               {
               if(type == 2)
                  {
                  ScreenState.current = 1;
                  }
               }
            if((game.selection == 1) ||
               (y==-7 && type == 4))
               {
               ScreenState.current = 1;
               }
            // A release outside the box (selection 2), or a key with y == -6, asks the game to
            // open its store address; that key while selection is 1 both opens it and goes to the
            // title.
            if((game.selection == 2) ||
               (y==-6 && type == 4))
               {
               game.openUrl("http://store.ovi.com/publisher/Example%20Publisher/");
               }
            // Reset to 1 after every release or key.
            game.selection = 1;
         }
      return true;
      }
   }
